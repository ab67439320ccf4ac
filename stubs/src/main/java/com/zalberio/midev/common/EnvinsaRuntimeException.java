// Stand-in for the platform's common library: a small working replacement.
package com.zalberio.midev.common;

import com.zalberio.midev.service.common.v1.MapInfoDeveloperException;
import com.zalberio.midev.util.AbstractMapInfoRuntimeException;
import com.zalberio.midev.util.ResourceBundleChain;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * A runtime exception whose message is a key into the resource bundles of its subclass, with
 * arguments filled into the text.
 */
@SuppressWarnings("serial")
public abstract class EnvinsaRuntimeException extends AbstractMapInfoRuntimeException {

    private final String m_messageKey;
    private final Object[] m_msgArgs;

    public EnvinsaRuntimeException(String messageKey) {
        this(messageKey, (Throwable) null);
    }

    public EnvinsaRuntimeException(String messageKey, Throwable cause) {
        this(messageKey, cause, new Object[0]);
    }

    public EnvinsaRuntimeException(String messageKey, Object... msgArgs) {
        this(messageKey, null, msgArgs);
    }

    public EnvinsaRuntimeException(String messageKey, Throwable cause, Object... msgArgs) {
        super(messageKey, cause);
        m_messageKey = messageKey;
        m_msgArgs = msgArgs;
    }

    /**
     * @return the bundles that hold this exception's texts
     */
    protected abstract ResourceBundleChain getResourceBundleChain();

    /**
     * @return {@code KEY: text} in the default locale
     */
    @Override
    public String getMessage() {
        return m_messageKey + ": " + getText(Locale.getDefault());
    }

    /**
     * @param locale the language of the text, or null for the default locale
     * @return the fault that carries this exception's code and text
     */
    public MapInfoDeveloperException getEnvinsaException(String locale) {
        MapInfoDeveloperException fault = new MapInfoDeveloperException();
        fault.setErrorCode(m_messageKey);
        fault.setMessage(getText(locale == null ? Locale.getDefault() : new Locale(locale)));
        return fault;
    }

    private String getText(Locale locale) {
        return MessageFormat.format(getResourceBundleChain().getString(m_messageKey, locale), m_msgArgs);
    }
}
