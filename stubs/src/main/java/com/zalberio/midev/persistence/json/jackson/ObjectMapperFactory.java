// Stand-in for the platform's JSON persistence library: a small working replacement over Jackson.
package com.zalberio.midev.persistence.json.jackson;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Hands out the shared Jackson object mapper.
 */
public final class ObjectMapperFactory {

    private static final ObjectMapper DEFAULT = new ObjectMapper();

    private ObjectMapperFactory() {
    }

    public static ObjectMapper defaultInstance() {
        return DEFAULT;
    }
}
