// Stand-in for the platform's common library: a small working replacement.
package com.zalberio.midev.common.util;

/**
 * Maps a representation name to its media type.
 */
public final class BasicMimeMapping {

    private BasicMimeMapping() {
    }

    /**
     * @return the media type of {@code json} or {@code geojson} (any case), else null
     */
    public static String getMimeForType(String type) {
        for (MimeTypes mime : MimeTypes.values()) {
            if (mime.name().equalsIgnoreCase(type)) {
                return mime.value();
            }
        }
        return null;
    }
}
