/*
 * Maps the q query value to the operations the REST service supports; fromValue matches
 * case-insensitively and throws IllegalArgumentException carrying the unmatched string, null
 * included.
 */
package com.zalberio.midev.service.geometry.rest.v1;

/**
 * Query type supported by REST service for Geometry
 */
public enum QueryTypes {
    COORDINATE_TRANSFORM("coordinateTransform");

    private final String value;

    QueryTypes(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static QueryTypes fromValue(String v) {
        for (QueryTypes c: QueryTypes.values()) {
            if (c.value.equalsIgnoreCase(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
