// Stand-in for the platform's geometry binding library: a small working replacement over JTS.
package com.zalberio.geometry.jaxb;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.service.geometries.v1.Envelope;
import com.zalberio.midev.service.geometries.v1.FeatureGeometry;
import com.zalberio.midev.service.geometries.v1.Geometry;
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

/**
 * Turns the engine's geometries into the WSDL's. The srsName written is the system's epsg code,
 * else its mapinfo code.
 */
public final class GeometryMarshaller {

    private GeometryMarshaller() {
    }

    /**
     * @return an Envelope for a rectangle, else the feature geometry of the JTS type; null for null
     */
    public static Geometry marshal(IGeometry geometry) {
        if (geometry == null) {
            return null;
        }
        Geometry result;
        if (geometry instanceof IRectangle) {
            org.locationtech.jts.geom.Envelope bounds = geometry.getJtsGeometry().getEnvelopeInternal();
            Envelope envelope = new Envelope();
            envelope.setLowerCorner(pos(new Coordinate(bounds.getMinX(), bounds.getMinY())));
            envelope.setUpperCorner(pos(new Coordinate(bounds.getMaxX(), bounds.getMaxY())));
            result = envelope;
        } else {
            result = toGeometry(geometry.getJtsGeometry());
        }
        result.setSrsName(geometry.getCoordSys().getSrsName());
        return result;
    }

    public static Point marshal(DirectPosition position, CoordSys coordSys) {
        Point point = new Point();
        point.setPos(pos(new Coordinate(position.getX(), position.getY())));
        point.setSrsName(coordSys.getSrsName());
        return point;
    }

    private static FeatureGeometry toGeometry(org.locationtech.jts.geom.Geometry geometry) {
        if (geometry instanceof org.locationtech.jts.geom.Point) {
            Point point = new Point();
            if (!geometry.isEmpty()) {
                point.setPos(pos(geometry.getCoordinate()));
            }
            return point;
        } else if (geometry instanceof org.locationtech.jts.geom.LineString) {
            LineString line = new LineString();
            addPositions(line.getPos(), geometry.getCoordinates());
            return line;
        } else if (geometry instanceof org.locationtech.jts.geom.Polygon) {
            org.locationtech.jts.geom.Polygon source = (org.locationtech.jts.geom.Polygon) geometry;
            Polygon polygon = new Polygon();
            polygon.setExterior(ring(source.getExteriorRing()));
            for (int i = 0; i < source.getNumInteriorRing(); i++) {
                polygon.getInterior().add(ring(source.getInteriorRingN(i)));
            }
            return polygon;
        } else if (geometry instanceof org.locationtech.jts.geom.MultiPoint) {
            MultiPoint multi = new MultiPoint();
            addParts(multi.getPoint(), Point.class, geometry);
            return multi;
        } else if (geometry instanceof org.locationtech.jts.geom.MultiLineString) {
            MultiLineString multi = new MultiLineString();
            addParts(multi.getLineString(), LineString.class, geometry);
            return multi;
        } else if (geometry instanceof org.locationtech.jts.geom.MultiPolygon) {
            MultiPolygon multi = new MultiPolygon();
            addParts(multi.getPolygon(), Polygon.class, geometry);
            return multi;
        }
        throw new UnsupportedOperationException("Cannot write a " + geometry.getGeometryType());
    }

    private static <T extends FeatureGeometry> void addParts(List<T> parts, Class<T> type,
                                                             org.locationtech.jts.geom.Geometry geometry) {
        for (int i = 0; i < geometry.getNumGeometries(); i++) {
            parts.add(type.cast(toGeometry(geometry.getGeometryN(i))));
        }
    }

    private static LinearRing ring(org.locationtech.jts.geom.LinearRing source) {
        LinearRing ring = new LinearRing();
        addPositions(ring.getPos(), source.getCoordinates());
        return ring;
    }

    private static void addPositions(List<Pos> positions, Coordinate[] coordinates) {
        for (Coordinate coordinate : coordinates) {
            positions.add(pos(coordinate));
        }
    }

    private static Pos pos(Coordinate coordinate) {
        Pos pos = new Pos();
        pos.setX(coordinate.x);
        pos.setY(coordinate.y);
        return pos;
    }
}
