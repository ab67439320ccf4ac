// Stand-in for the platform's geometry engine: a small working replacement over JTS and proj4j.
package com.zalberio.midev.geometry.service;

import com.zalberio.midev.coordsys.Codes;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.UnknownSRSNameException;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.JtsGeometry;
import com.zalberio.midev.geometry.JtsRectangle;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.Offset;
import com.zalberio.midev.util.Code;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.util.LinearComponentExtracter;
import org.locationtech.jts.geom.util.PolygonExtracter;
import org.locationtech.jts.operation.distance.DistanceOp;
import org.locationtech.jts.operation.valid.IsValidOp;
import org.locationtech.jts.operation.valid.TopologyValidationError;
import org.locationtech.proj4j.CRSFactory;

/**
 * The geometry engine. A second geometry in another coordinate system is converted to the first's
 * system. CARTESIAN measures are planar in metres: in the geometry's own system when it is
 * projected, else in a transverse Mercator projection centred on it. SPHERICAL measures are taken
 * on the sphere from longitude and latitude.
 */
public final class GeometryService {

    private static final double EARTH_RADIUS = 6371008.8;
    private static final List<String> CODE_SPACES = List.of("epsg", "mapinfo");
    private static final CRSFactory CRS_FACTORY = new CRSFactory();

    private GeometryService() {
    }

    /**
     * @param resolution the number of segments in a quarter circle
     * @return the buffer in the geometry's system; a long/lat geometry is buffered in metres
     */
    public static IFeatureGeometry buffer(IGeometry geometry, Offset distance, int resolution) {
        IGeometry planar = planar(geometry, geometry);
        double metres = Length.convert(distance, LinearUnit.METER).getValue();
        IGeometry buffered = new JtsGeometry(planar.getJtsGeometry().buffer(metres, resolution), planar.getCoordSys());
        return (IFeatureGeometry) GeometryUtilities.convertIfNecessary(buffered, geometry.getCoordSys());
    }

    public static IRectangle envelope(IGeometry geometry) {
        return new JtsRectangle(geometry.getJtsGeometry().getEnvelopeInternal(), geometry.getCoordSys());
    }

    public static IFeatureGeometry union(List<IGeometry> geometries) {
        IGeometry first = geometries.get(0);
        Geometry union = first.getJtsGeometry();
        for (IGeometry geometry : geometries.subList(1, geometries.size())) {
            union = union.union(other(first, geometry));
        }
        return new JtsGeometry(union, first.getCoordSys());
    }

    public static IFeatureGeometry intersection(IGeometry first, IGeometry second) {
        return new JtsGeometry(first.getJtsGeometry().intersection(other(first, second)), first.getCoordSys());
    }

    public static IFeatureGeometry difference(IGeometry first, IGeometry second) {
        return new JtsGeometry(first.getJtsGeometry().difference(other(first, second)), first.getCoordSys());
    }

    public static IFeatureGeometry symDifference(IGeometry first, IGeometry second) {
        return new JtsGeometry(first.getJtsGeometry().symDifference(other(first, second)), first.getCoordSys());
    }

    public static IFeatureGeometry convexHull(IGeometry geometry) {
        return new JtsGeometry(geometry.getJtsGeometry().convexHull(), geometry.getCoordSys());
    }

    public static boolean contains(IGeometry first, IGeometry second) {
        return first.getJtsGeometry().contains(other(first, second));
    }

    public static boolean intersects(IGeometry first, IGeometry second) {
        return first.getJtsGeometry().intersects(other(first, second));
    }

    public static boolean within(IGeometry first, IGeometry second) {
        return first.getJtsGeometry().within(other(first, second));
    }

    public static boolean envelopesIntersect(IGeometry first, IGeometry second) {
        return first.getJtsGeometry().getEnvelopeInternal().intersects(other(first, second).getEnvelopeInternal());
    }

    /**
     * @throws InvalidGeometryException saying why the geometry is not valid
     */
    public static void assertValidGeometry(IGeometry geometry) throws InvalidGeometryException {
        TopologyValidationError error = new IsValidOp(geometry.getJtsGeometry()).getValidationError();
        if (error != null) {
            throw new InvalidGeometryException(error.toString());
        }
    }

    public static Area area(IGeometry geometry, ComputationType type) {
        Geometry measured = measured(geometry, geometry, type);
        return new Area(type == ComputationType.SPHERICAL ? sphericalArea(measured) : measured.getArea(), AreaUnit.SQUARE_METER);
    }

    /**
     * @return the length of every line and ring of the geometry
     */
    public static Length length(IGeometry geometry, ComputationType type) {
        return length(LinearComponentExtracter.getLines(measured(geometry, geometry, type)), type);
    }

    /**
     * @return the length of the rings of the geometry's polygons
     */
    public static Length perimeter(IGeometry geometry, ComputationType type) {
        Geometry polygons = GeometryUtilities.GEOMETRY_FACTORY.buildGeometry(
                PolygonExtracter.getPolygons(measured(geometry, geometry, type)));
        return length(LinearComponentExtracter.getLines(polygons), type);
    }

    public static Length distance(IGeometry first, IGeometry second, ComputationType type) {
        IGeometry converted = GeometryUtilities.convertIfNecessary(second, first.getCoordSys());
        Geometry from = measured(first, first, type);
        Geometry to = measured(converted, first, type);
        if (type == ComputationType.SPHERICAL) {
            Coordinate[] nearest = DistanceOp.nearestPoints(from, to);
            return new Length(greatCircle(nearest[0], nearest[1]), LinearUnit.METER);
        }
        return new Length(from.distance(to), LinearUnit.METER);
    }

    public static IGeometry coordsysTranform(IGeometry geometry, String srsName) {
        return GeometryUtilities.convertIfNecessary(geometry, CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(srsName));
    }

    public static boolean isSupportedCoordSys(String srsName) {
        try {
            CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(srsName);
            return true;
        } catch (UnknownSRSNameException e) {
            return false;
        }
    }

    public static List<String> listCodeSpaces() {
        return CODE_SPACES;
    }

    /**
     * @return the systems with a code in that space, sorted by that code
     */
    public static Set<CoordSys> listCoordSysByCodeSpace(String codeSpace) {
        Set<CoordSys> coordSystems = new TreeSet<>(
                Comparator.comparing(coordSys -> coordSys.getCodes().getFirstCode(codeSpace).toString()));
        for (CoordSys coordSys : CoordSysFactory.getDefaultCoordSysFactory().getCoordSystems()) {
            if (coordSys.getCodes().getFirstCode(codeSpace) != null) {
                coordSystems.add(coordSys);
            }
        }
        return coordSystems;
    }

    /**
     * @return the system's code in that space in full form, or null when it has none
     */
    public static String equivalentSrsName(String srsName, String codeSpace) {
        Code code = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(srsName).getCodes().getFirstCode(codeSpace);
        return code == null ? null : code.toString();
    }

    private static Geometry other(IGeometry first, IGeometry second) {
        return GeometryUtilities.convertIfNecessary(second, first.getCoordSys()).getJtsGeometry();
    }

    /**
     * @return the geometry as a measure of that type reads it: long/lat for SPHERICAL, metres for CARTESIAN
     */
    private static Geometry measured(IGeometry geometry, IGeometry around, ComputationType type) {
        if (type != ComputationType.SPHERICAL) {
            return planar(geometry, around).getJtsGeometry();
        }
        if (CoordSysUtilities.isLongLat(geometry.getCoordSys())) {
            return geometry.getJtsGeometry();
        }
        return GeometryUtilities.convertIfNecessary(geometry,
                CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:4326")).getJtsGeometry();
    }

    /**
     * @return a projected geometry as it is, a long/lat one in a transverse Mercator projection
     *         centred on the other geometry
     */
    private static IGeometry planar(IGeometry geometry, IGeometry around) {
        if (!CoordSysUtilities.isLongLat(geometry.getCoordSys())) {
            return geometry;
        }
        double centre = around.getJtsGeometry().getEnvelopeInternal().centre().x;
        CoordSys local = new CoordSys("Transverse Mercator", CoordSys.Type.PROJECTED, new Codes(),
                CRS_FACTORY.createFromParameters(null, "+proj=tmerc +lat_0=0 +lon_0=" + centre
                        + " +k=1 +x_0=0 +y_0=0 +datum=WGS84 +units=m +no_defs"));
        return GeometryUtilities.convertIfNecessary(geometry, local);
    }

    private static Length length(Collection<?> lines, ComputationType type) {
        double length = 0;
        for (Object line : lines) {
            Coordinate[] coordinates = ((LineString) line).getCoordinates();
            for (int i = 1; i < coordinates.length; i++) {
                length += type == ComputationType.SPHERICAL
                        ? greatCircle(coordinates[i - 1], coordinates[i]) : coordinates[i - 1].distance(coordinates[i]);
            }
        }
        return new Length(length, LinearUnit.METER);
    }

    /**
     * @return the area of a long/lat geometry's polygons on the sphere, holes taken out
     */
    private static double sphericalArea(Geometry geometry) {
        double area = 0;
        for (Object part : PolygonExtracter.getPolygons(geometry)) {
            Polygon polygon = (Polygon) part;
            area += sphericalArea(polygon.getExteriorRing().getCoordinates());
            for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
                area -= sphericalArea(polygon.getInteriorRingN(i).getCoordinates());
            }
        }
        return area;
    }

    /**
     * @return the area of a closed long/lat ring on the sphere
     */
    private static double sphericalArea(Coordinate[] ring) {
        double sum = 0;
        for (int i = 1; i < ring.length; i++) {
            sum += Math.toRadians(ring[i].x - ring[i - 1].x)
                    * (2 + Math.sin(Math.toRadians(ring[i - 1].y)) + Math.sin(Math.toRadians(ring[i].y)));
        }
        return Math.abs(sum * EARTH_RADIUS * EARTH_RADIUS / 2);
    }

    /**
     * @return the distance between two long/lat positions on the sphere (haversine)
     */
    private static double greatCircle(Coordinate from, Coordinate to) {
        double lat1 = Math.toRadians(from.y);
        double lat2 = Math.toRadians(to.y);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(to.x - from.x) / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
