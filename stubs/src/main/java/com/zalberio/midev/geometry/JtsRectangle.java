// Stand-in for the platform's geometry library: a small working replacement over JTS.
package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;

import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;

/**
 * A rectangle over a JTS envelope.
 */
public class JtsRectangle implements IRectangle {

    private final Geometry m_geometry;
    private final CoordSys m_coordSys;

    public JtsRectangle(Envelope envelope, CoordSys coordSys) {
        m_geometry = GeometryUtilities.GEOMETRY_FACTORY.toGeometry(envelope);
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
}
