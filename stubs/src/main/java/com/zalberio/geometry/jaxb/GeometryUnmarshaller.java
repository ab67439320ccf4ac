// Stand-in for the platform's geometry binding library: a small working replacement over JTS.
package com.zalberio.geometry.jaxb;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.JtsGeometry;
import com.zalberio.midev.geometry.JtsRectangle;
import com.zalberio.midev.service.geometries.v1.Envelope;
import com.zalberio.midev.service.geometries.v1.Geometry;
import com.zalberio.midev.service.geometries.v1.LegacyText;
import com.zalberio.midev.service.geometries.v1.LineString;
import com.zalberio.midev.service.geometries.v1.LinearRing;
import com.zalberio.midev.service.geometries.v1.MultiLineString;
import com.zalberio.midev.service.geometries.v1.MultiPoint;
import com.zalberio.midev.service.geometries.v1.MultiPolygon;
import com.zalberio.midev.service.geometries.v1.Point;
import com.zalberio.midev.service.geometries.v1.Polygon;
import com.zalberio.midev.service.geometries.v1.Pos;

import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;

/**
 * Turns the WSDL's geometries into the engine's.
 */
public final class GeometryUnmarshaller {

    private static final GeometryFactory FACTORY = com.zalberio.midev.geometry.GeometryUtilities.GEOMETRY_FACTORY;

    private GeometryUnmarshaller() {
    }

    /**
     * @throws UnsupportedOperationException for a LegacyText
     */
    public static IGeometry unmarshal(Geometry geometry) {
        if (geometry instanceof LegacyText) {
            throw new UnsupportedOperationException("LegacyText geometry");
        }
        CoordSys coordSys = AdapterUtilities.getCoordSys(geometry.getSrsName());
        if (geometry instanceof Envelope) {
            Coordinate lower = coordinate(((Envelope) geometry).getLowerCorner());
            Coordinate upper = coordinate(((Envelope) geometry).getUpperCorner());
            return new JtsRectangle(new org.locationtech.jts.geom.Envelope(lower, upper), coordSys);
        }
        return new JtsGeometry(toJts(geometry), coordSys);
    }

    private static org.locationtech.jts.geom.Geometry toJts(Geometry geometry) {
        if (geometry instanceof Point) {
            return FACTORY.createPoint(coordinate(((Point) geometry).getPos()));
        } else if (geometry instanceof LineString) {
            return FACTORY.createLineString(coordinates(((LineString) geometry).getPos()));
        } else if (geometry instanceof Polygon) {
            Polygon polygon = (Polygon) geometry;
            org.locationtech.jts.geom.LinearRing[] holes = polygon.getInterior().stream()
                    .map(GeometryUnmarshaller::ring).toArray(org.locationtech.jts.geom.LinearRing[]::new);
            return FACTORY.createPolygon(ring(polygon.getExterior()), holes);
        } else if (geometry instanceof MultiPoint) {
            return FACTORY.createMultiPoint(((MultiPoint) geometry).getPoint().stream()
                    .map(point -> (org.locationtech.jts.geom.Point) toJts(point)).toArray(org.locationtech.jts.geom.Point[]::new));
        } else if (geometry instanceof MultiLineString) {
            return FACTORY.createMultiLineString(((MultiLineString) geometry).getLineString().stream()
                    .map(line -> (org.locationtech.jts.geom.LineString) toJts(line))
                    .toArray(org.locationtech.jts.geom.LineString[]::new));
        } else if (geometry instanceof MultiPolygon) {
            return FACTORY.createMultiPolygon(((MultiPolygon) geometry).getPolygon().stream()
                    .map(polygon -> (org.locationtech.jts.geom.Polygon) toJts(polygon))
                    .toArray(org.locationtech.jts.geom.Polygon[]::new));
        }
        throw new UnsupportedOperationException(geometry.getClass().getSimpleName() + " geometry");
    }

    private static org.locationtech.jts.geom.LinearRing ring(LinearRing ring) {
        return FACTORY.createLinearRing(coordinates(ring.getPos()));
    }

    private static Coordinate[] coordinates(List<Pos> positions) {
        return positions.stream().map(GeometryUnmarshaller::coordinate).toArray(Coordinate[]::new);
    }

    private static Coordinate coordinate(Pos pos) {
        return new Coordinate(pos.getX(), pos.getY());
    }
}
