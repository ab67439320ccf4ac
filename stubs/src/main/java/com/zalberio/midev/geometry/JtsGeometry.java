// Stand-in for the platform's geometry library: a small working replacement over JTS.
package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Point;

/**
 * A feature geometry over a JTS geometry.
 */
public class JtsGeometry implements IFeatureGeometry {

    private final Geometry m_geometry;
    private final CoordSys m_coordSys;

    public JtsGeometry(Geometry geometry, CoordSys coordSys) {
        m_geometry = geometry;
        m_coordSys = coordSys;
    }

    @Override
    public CoordSys getCoordSys() {
        return m_coordSys;
    }

    @Override
    public Geometry getJtsGeometry() {
        return m_geometry;
    }

    @Override
    public DirectPosition getRepresentativePoint() {
        Point centroid = m_geometry.getCentroid();
        return new DirectPosition(centroid.getX(), centroid.getY());
    }
}
