// Stand-in for the platform's geometry library: a small working replacement over JTS.
package com.zalberio.midev.geometry;

import com.zalberio.midev.util.AbstractMapInfoException;

/**
 * Thrown for a geometry that is not valid; its message says why.
 */
@SuppressWarnings("serial")
public class InvalidGeometryException extends AbstractMapInfoException {

    public InvalidGeometryException(String reason) {
        super(reason);
    }
}
