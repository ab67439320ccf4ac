// Stand-in for the platform's geometry library: a small working replacement over JTS.
package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.unit.ComputationType;

import org.locationtech.jts.geom.CoordinateSequence;
import org.locationtech.jts.geom.CoordinateSequenceFilter;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * Helpers for geometries: transforms between coordinate systems and defaults.
 */
public final class GeometryUtilities {

    /** Builds every JTS geometry of the platform. */
    public static final GeometryFactory GEOMETRY_FACTORY = new GeometryFactory();

    private GeometryUtilities() {
    }

    /**
     * @return the geometry itself when it is in that system already, else a copy transformed into it
     */
    public static IGeometry convertIfNecessary(IGeometry geometry, CoordSys coordSys) {
        if (geometry.getCoordSys() == coordSys) {
            return geometry;
        }
        CoordinateTransform transform = new CoordinateTransformFactory()
                .createTransform(geometry.getCoordSys().getCRS(), coordSys.getCRS());
        Geometry copy = geometry.getJtsGeometry().copy();
        copy.apply(new CoordinateSequenceFilter() {
            @Override
            public void filter(CoordinateSequence sequence, int i) {
                ProjCoordinate target = transform.transform(
                        new ProjCoordinate(sequence.getX(i), sequence.getY(i)), new ProjCoordinate());
                sequence.setOrdinate(i, 0, target.x);
                sequence.setOrdinate(i, 1, target.y);
            }

            @Override
            public boolean isDone() {
                return false;
            }

            @Override
            public boolean isGeometryChanged() {
                return true;
            }
        });
        return new JtsGeometry(copy, coordSys);
    }

    public static IFeatureGeometry convertToFeatureGeometry(IGeometry geometry) {
        if (geometry instanceof IFeatureGeometry) {
            return (IFeatureGeometry) geometry;
        }
        return new JtsGeometry(geometry.getJtsGeometry(), geometry.getCoordSys());
    }

    /**
     * @return SPHERICAL for a long/lat system, else CARTESIAN
     */
    public static ComputationType getDefaultComputationType(CoordSys coordSys) {
        return CoordSysUtilities.isLongLat(coordSys) ? ComputationType.SPHERICAL : ComputationType.CARTESIAN;
    }
}
