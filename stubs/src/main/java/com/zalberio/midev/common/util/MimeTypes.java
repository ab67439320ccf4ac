// Stand-in for the platform's common library: a small working replacement.
package com.zalberio.midev.common.util;

/**
 * The media types the services answer in.
 */
public enum MimeTypes {
    JSON("application/json"),
    GEOJSON("application/geo+json");

    private final String m_value;

    MimeTypes(String value) {
        m_value = value;
    }

    public String value() {
        return m_value;
    }

    /**
     * @throws IllegalArgumentException for a media type that is not listed
     */
    public static MimeTypes fromValue(String mime) {
        for (MimeTypes type : values()) {
            if (type.m_value.equals(mime)) {
                return type;
            }
        }
        throw new IllegalArgumentException(mime);
    }
}
