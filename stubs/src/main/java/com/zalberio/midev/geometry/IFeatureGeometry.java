// Stand-in for the platform's geometry library: a small working replacement over JTS.
package com.zalberio.midev.geometry;

/**
 * A point, line or polygon geometry, single or multiple.
 */
public interface IFeatureGeometry extends IGeometry {

    /**
     * @return the centroid
     */
    DirectPosition getRepresentativePoint();
}
