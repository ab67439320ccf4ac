// Stand-in for the platform's geometry library: a small working replacement over JTS.
package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;

import org.locationtech.jts.geom.Geometry;

/**
 * A geometry tagged with its coordinate system.
 */
public interface IGeometry {

    CoordSys getCoordSys();

    Geometry getJtsGeometry();
}
