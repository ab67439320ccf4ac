// Stand-in for the platform's coordinate system library: a small working replacement.
package com.zalberio.midev.coordsys;

import com.zalberio.midev.util.AbstractMapInfoRuntimeException;

/**
 * Thrown when a srsName names no known coordinate system.
 */
@SuppressWarnings("serial")
public class UnknownSRSNameException extends AbstractMapInfoRuntimeException {

    private final String m_srsName;

    public UnknownSRSNameException(String srsName) {
        super("Unknown srsName: " + srsName, null);
        m_srsName = srsName;
    }

    public String getSrsName() {
        return m_srsName;
    }
}
