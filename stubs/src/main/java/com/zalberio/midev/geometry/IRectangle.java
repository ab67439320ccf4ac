// Stand-in for the platform's geometry library: a small working replacement over JTS.
package com.zalberio.midev.geometry;

/**
 * An axis-aligned rectangle, such as an envelope.
 */
public interface IRectangle extends IGeometry {
}
