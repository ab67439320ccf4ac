package com.zalberio.midev.service.geometry.ws.v1;

/**
 * Thrown by the Geometry Service when a srs name cannot be mapped to an SRS instance.
 */
@SuppressWarnings("serial")
public final class UnknownSRSNameException extends GeometryRuntimeException {

    private static final String MESSAGE_KEY = "E012005";

    private final String m_srsName;

    public UnknownSRSNameException(String srsName) {
        // Because srsName is a String, this binds to the varargs constructor and becomes the
        // message's only argument.
        super(MESSAGE_KEY, srsName);
        m_srsName = srsName;
    }


    /**
     * Get the srs name for this exception.
     * @return the srs name
     */
    public String getSrsName() {
        return m_srsName;
    }
}
