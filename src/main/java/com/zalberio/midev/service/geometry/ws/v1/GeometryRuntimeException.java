package com.zalberio.midev.service.geometry.ws.v1;

import com.zalberio.midev.common.EnvinsaRuntimeException;
import com.zalberio.midev.util.ResourceBundleChain;
import com.zalberio.midev.util.ResourceBundleChainFactory;

/**
 * This is the base class for all runtime exceptions thrown by the Geometry service.
 * <p/>
 * This class only extends from {@code EnvinsaRuntimeException}.
 */
@SuppressWarnings("serial")
public class GeometryRuntimeException extends EnvinsaRuntimeException {

    /*---------------------------*
     * CLASS-LEVEL PRIVATE STATIC DATA *
     *---------------------------*/
    private static final ResourceBundleChain ENV_COM_RBC =
            ResourceBundleChainFactory.getResourceBundleChain(
                    "com.zalberio.midev.geometry.resource.Geometry",        // Geometry
                    "com.zalberio.midev.service.common.Common");            // common

    /*---------------------*
     * CONSTRUCTORS        *
     *---------------------*/
    /**
     * Create a new {@code GeometryRuntimeException} object with the specified message key.
     *
     * @param messageKey the message for this exception
     */
    public GeometryRuntimeException(String messageKey) {
        super(messageKey);
    }

    /**
     * Create a new {@code GeometryRuntimeException} object with the specified message key and exception cause.
     *
     * @param messageKey the message for this exception
     * @param cause      the cause of this exception
     */
    public GeometryRuntimeException(String messageKey, Throwable cause) {
        super(messageKey, cause);
    }

    /**
     * A lone Throwable argument binds to the (messageKey, cause) constructor instead, because Java
     * tries non-varargs overloads first; to pass a Throwable as a message argument, wrap it in an
     * Object array.
     */
    public GeometryRuntimeException(String messageKey, Object... msgArgs) {
        super(messageKey, msgArgs);
    }

    public GeometryRuntimeException(String messageKey, Throwable cause, Object... msgArgs) {
        super(messageKey, cause, msgArgs);
    }

    /*---------------------*
     * ACCESSOR METHODS    *
     *---------------------*/

    @Override
    protected ResourceBundleChain getResourceBundleChain() {
        // The same chain is returned for every instance, so all subclasses share the Geometry and
        // Common bundles unless they override this.
        return ENV_COM_RBC;
    }

}
