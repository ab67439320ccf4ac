// Stand-in for the platform's utility library: a small working replacement.
package com.zalberio.midev.util;

/**
 * A code within a code space, such as {@code epsg:4326}.
 */
public final class Code {

    private final String m_codeSpace;
    private final String m_code;

    public Code(String codeSpace, String code) {
        m_codeSpace = codeSpace;
        m_code = code;
    }

    public String getCodeSpace() {
        return m_codeSpace;
    }

    public String getCode() {
        return m_code;
    }

    /**
     * @return the full form, {@code codeSpace:code}
     */
    @Override
    public String toString() {
        return m_codeSpace + ":" + m_code;
    }
}
