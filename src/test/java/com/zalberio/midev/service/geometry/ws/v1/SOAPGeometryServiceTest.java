/*
 * Calls each SOAP operation through a CXF JAX-WS client that connect() builds once against the
 * shared TestServer endpoint, then checks the faults. The helpers pos, point, line, polygon and
 * square build the WSDL geometry objects, and area() and distance() shorten the requests that
 * recur. fault() runs a call that is expected to fail and returns the fault info, whose error code
 * and message the last four tests compare. FIRST and SECOND, in Web Mercator metres, feed most of
 * the overlay tests, so their planar areas give exact expected values.
 */
package com.zalberio.midev.service.geometry.ws.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.midev.service.common.v1.MapInfoDeveloperException;
import com.zalberio.midev.service.geometries.v1.Envelope;
import com.zalberio.midev.service.geometries.v1.Geometry;
import com.zalberio.midev.service.geometries.v1.GeometryList;
import com.zalberio.midev.service.geometries.v1.LegacyText;
import com.zalberio.midev.service.geometries.v1.LineString;
import com.zalberio.midev.service.geometries.v1.LinearRing;
import com.zalberio.midev.service.geometries.v1.MultiPoint;
import com.zalberio.midev.service.geometries.v1.Point;
import com.zalberio.midev.service.geometries.v1.Polygon;
import com.zalberio.midev.service.geometries.v1.Pos;
import com.zalberio.midev.service.geometry.TestServer;
import com.zalberio.midev.service.geometry.v1.*;
import com.zalberio.midev.service.units.v1.AreaUnit;
import com.zalberio.midev.service.units.v1.Distance;
import com.zalberio.midev.service.units.v1.DistanceUnit;

import java.util.List;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each SOAP operation through the published endpoint, then the faults the proxy raises.
 */
public class SOAPGeometryServiceTest {

    private static final String LONG_LAT = "epsg:4326";
    private static final String MERCATOR = "epsg:3857";

    /** Two 2 km squares in metres that overlap in a 1 km square. */
    private static final Polygon FIRST = square(MERCATOR, 0, 0, 2000);
    /**
     * SECOND spans 1000 to 3000 on both axes, so it overlaps FIRST in a 1000 × 1000 square of 1e6
     * m². The union is then 4e6 + 4e6 − 1e6 = 7e6, the difference is 4e6 − 1e6 = 3e6, and the
     * symmetric difference is 6e6, the planar values the tests below expect.
     */
    private static final Polygon SECOND = square(MERCATOR, 1000, 1000, 2000);

    private static GeometryServiceInterface s_port;

    @BeforeClass
    public static void connect() throws Exception {
        JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
        factory.setServiceClass(GeometryServiceInterface.class);
        factory.setAddress(TestServer.servicesUrl() + "/GeometryService");
        // One proxy is shared by every test in the class.
        s_port = (GeometryServiceInterface) factory.create();
    }

    private interface Call {
        void run() throws ServiceException;
    }

    /**
     * Only a ServiceException is caught and turned into its fault info; any other exception
     * propagates. If the call returns normally, fail() throws an AssertionError, so the final
     * return null is never reached.
     */
    private static MapInfoDeveloperException fault(Call call) {
        try {
            call.run();
        } catch (ServiceException e) {
            return e.getFaultInfo();
        }
        fail("no fault");
        return null;
    }

    private static Pos pos(double x, double y) {
        Pos pos = new Pos();
        pos.setX(x);
        pos.setY(y);
        return pos;
    }

    private static Point point(String srsName, double x, double y) {
        Point point = new Point();
        point.setSrsName(srsName);
        point.setPos(pos(x, y));
        return point;
    }

    /**
     * xy holds x,y pairs; an odd length throws ArrayIndexOutOfBoundsException at xy[i + 1].
     */
    private static LineString line(String srsName, double... xy) {
        LineString line = new LineString();
        line.setSrsName(srsName);
        for (int i = 0; i < xy.length; i += 2) {
            line.getPos().add(pos(xy[i], xy[i + 1]));
        }
        return line;
    }

    /** A polygon whose exterior ring runs through the positions given, closed or not. */
    private static Polygon polygon(String srsName, double... xy) {
        // The ring takes exactly the positions given and is never closed here, so
        // engineErrorsCarryTheirMessage can send an open ring.
        Polygon polygon = new Polygon();
        polygon.setSrsName(srsName);
        polygon.setExterior(new LinearRing());
        polygon.getExterior().getPos().addAll(line(srsName, xy).getPos());
        return polygon;
    }

    private static Polygon square(String srsName, double x, double y, double side) {
        // Five positions: the four corners, counterclockwise from (x, y), then (x, y) again to
        // close the ring.
        return polygon(srsName, x, y, x + side, y, x + side, y + side, x, y + side, x, y);
    }

    /**
     * The result is always in square metres. A null type is passed through to the service
     * unchanged.
     */
    private static double area(Geometry geometry, ComputationType type) throws ServiceException {
        AreaRequest request = new AreaRequest();
        request.setGeometry(geometry);
        request.setAreaUnit(AreaUnit.SQUARE_METER);
        request.setComputationType(type);
        return s_port.area(request).getArea().getValue();
    }

    private static Distance distance(double value, DistanceUnit unit) {
        Distance distance = new Distance();
        distance.setValue(value);
        distance.setUom(unit);
        return distance;
    }

    @Test
    public void areaIsInTheUnitAsked() throws Exception {
        AreaRequest request = new AreaRequest();
        request.setId("a1");
        request.setGeometry(square(LONG_LAT, 0, 0, 1));
        request.setAreaUnit(AreaUnit.SQUARE_KILOMETER);
        AreaResponse response = s_port.area(request);
        assertEquals("a1", response.getId());
        assertEquals(AreaUnit.SQUARE_KILOMETER, response.getArea().getUom());
        // A square one degree on a side at the origin is expected to cover about (111.195 km)² ≈
        // 12364 km².
        assertEquals(12364, response.getArea().getValue(), 1);
    }

    @Test
    public void cartesianAndSphericalAreasDiffer() throws Exception {
        // A 1 km square in Web Mercator at latitude 60 covers a quarter of that on the sphere.
        Polygon square = square(MERCATOR, 0, 8399737.89, 1000);
        assertEquals(1e6, area(square, ComputationType.CARTESIAN), 1e-3);
        assertEquals(2.5e5, area(square, ComputationType.SPHERICAL), 2.5e3);
        // Leaving the type out gives the cartesian value for this Mercator square.
        assertEquals(1e6, area(square, null), 1e-3);
    }

    @Test
    public void bufferSurroundsThePoint() throws Exception {
        BufferRequest request = new BufferRequest();
        request.setGeometry(point(MERCATOR, 500, 500));
        request.setDistance(distance(1, DistanceUnit.KILOMETER));
        // 17 positions means 16 vertices plus the repeated closing one, that is 4 segments per
        // quarter circle. Each vertex lies 1000 m from the centre because 1 km is converted to the
        // square's Mercator metres.
        request.setResolution(4);
        Polygon buffer = (Polygon) s_port.buffer(request).getGeometry();
        assertEquals(MERCATOR, buffer.getSrsName());
        assertEquals(17, buffer.getExterior().getPos().size());
        for (Pos pos : buffer.getExterior().getPos()) {
            assertEquals(1000, Math.hypot(pos.getX() - 500, pos.getY() - 500), 1e-6);
        }
    }

    @Test
    public void containsDependsOnOrder() throws Exception {
        ContainsRequest request = new ContainsRequest();
        request.setFirstGeometry(FIRST);
        request.setSecondGeometry(point(MERCATOR, 500, 500));
        // The first geometry must contain the second, so swapping them turns the answer to false.
        assertTrue(s_port.contains(request).isContains());
        request.setFirstGeometry(point(MERCATOR, 500, 500));
        request.setSecondGeometry(FIRST);
        assertFalse(s_port.contains(request).isContains());
    }

    @Test
    public void convexHullDropsInnerPoints() throws Exception {
        MultiPoint points = new MultiPoint();
        points.setSrsName(MERCATOR);
        // The parts carry no srsName of their own; only the MultiPoint names one. The hull drops
        // (1,1) and keeps the 2 × 2 square: 4 corners plus the closing position, and an area of 4.
        points.getPoint().add(point(null, 0, 0));
        points.getPoint().add(point(null, 2, 0));
        points.getPoint().add(point(null, 1, 1));
        points.getPoint().add(point(null, 2, 2));
        points.getPoint().add(point(null, 0, 2));
        ConvexHullRequest request = new ConvexHullRequest();
        request.setGeometry(points);
        Polygon hull = (Polygon) s_port.convexHull(request).getGeometry();
        assertEquals(5, hull.getExterior().getPos().size());
        assertEquals(4, area(hull, null), 1e-9);
    }

    @Test
    public void coordSysTransformReachesTheSrsNameAsked() throws Exception {
        CoordSysTransformRequest request = new CoordSysTransformRequest();
        request.setGeometry(point(LONG_LAT, 10, 50));
        request.setResponseSrsName(MERCATOR);
        Point point = (Point) s_port.coordSysTransform(request).getGeometry();
        assertEquals(MERCATOR, point.getSrsName());
        assertEquals(1113194.91, point.getPos().getX(), 0.01);
        assertEquals(6446275.84, point.getPos().getY(), 0.01);
    }

    @Test
    public void coordSysTransformsTransformsEach() throws Exception {
        CoordSysTransformsRequest request = new CoordSysTransformsRequest();
        // This is (10, 50) in Mercator from the transform test. After going to UTM 33 and back()
        // to long/lat its x returns to 10, and the line's vertex at 15 E on the equator lands on
        // easting 500000. The upper-case "EPSG:32633" is accepted as well.
        request.getGeometry().add(point(MERCATOR, 1113194.91, 6446275.84));
        request.getGeometry().add(line(LONG_LAT, 0, 0, 15, 0));
        request.setResponseSrsName("EPSG:32633");
        List<Geometry> result = s_port.coordSysTransforms(request).getGeometry();
        assertEquals(2, result.size());
        assertEquals(10, ((Point) s_port.coordSysTransform(back(result.get(0))).getGeometry()).getPos().getX(), 1e-6);
        assertEquals(500000, ((LineString) result.get(1)).getPos().get(1).getX(), 1e-3);
    }

    private static CoordSysTransformRequest back(Geometry geometry) {
        CoordSysTransformRequest request = new CoordSysTransformRequest();
        request.setGeometry(geometry);
        request.setResponseSrsName(LONG_LAT);
        return request;
    }

    @Test
    public void differenceRemovesTheSecond() throws Exception {
        DifferenceRequest request = new DifferenceRequest();
        request.setFirstGeometry(FIRST);
        request.setSecondGeometry(SECOND);
        assertEquals(3e6, area(s_port.difference(request).getGeometry(), null), 1e-3);
    }

    @Test
    public void distanceIsInTheUnitAsked() throws Exception {
        DistanceRequest request = new DistanceRequest();
        request.setFirstGeometry(point(LONG_LAT, 0, 0));
        request.setSecondGeometry(point(LONG_LAT, 1, 0));
        request.setDistanceUnit(DistanceUnit.KILOMETER);
        // One degree along the equator is expected as 6371 × π / 180 ≈ 111.195 km.
        assertEquals(111.195, s_port.distance(request).getDistance().getValue(), 1e-3);
    }

    @Test
    public void envelopeBoundsTheGeometry() throws Exception {
        EnvelopeRequest request = new EnvelopeRequest();
        // The corners take the minimum and maximum of each axis, not the endpoints: x runs from 0
        // to 3 and y from −1 to 4.
        request.setGeometry(line(MERCATOR, 3, -1, 0, 4));
        Envelope envelope = s_port.envelope(request).getEnvelope();
        assertEquals(0, envelope.getLowerCorner().getX(), 0);
        assertEquals(-1, envelope.getLowerCorner().getY(), 0);
        assertEquals(3, envelope.getUpperCorner().getX(), 0);
        assertEquals(4, envelope.getUpperCorner().getY(), 0);
    }

    @Test
    public void envelopesIntersectWhereGeometriesDoNot() throws Exception {
        EnvelopesIntersectRequest request = new EnvelopesIntersectRequest();
        // (1.5, 0.5) lies inside the box of the diagonal from (0,0) to (2,2) but off the line
        // itself, where y would equal x; so the envelopes intersect and the geometries do not.
        request.setFirstGeometry(line(MERCATOR, 0, 0, 2, 2));
        request.setSecondGeometry(point(MERCATOR, 1.5, 0.5));
        assertTrue(s_port.envelopesIntersect(request).isEnvelopesIntersect());
        IntersectsRequest intersects = new IntersectsRequest();
        intersects.setFirstGeometry(request.getFirstGeometry());
        intersects.setSecondGeometry(request.getSecondGeometry());
        assertFalse(s_port.intersects(intersects).isIntersects());
    }

    @Test
    public void equivalentSrsNameIsInTheCodeSpaceAsked() throws Exception {
        EquivalentSrsNameRequest request = new EquivalentSrsNameRequest();
        request.setSrsName("EPSG:4326");
        request.setCodeSpace("mapinfo");
        assertEquals("mapinfo:coordsys 1,104", s_port.equivalentSrsName(request).getSrsName());
    }

    @Test
    public void intersectionKeepsTheOverlap() throws Exception {
        IntersectionRequest request = new IntersectionRequest();
        request.setFirstGeometry(FIRST);
        request.setSecondGeometry(SECOND);
        // Asking for LONG_LAT returns the overlap in degrees. Near the origin, Web Mercator hardly
        // distorts, so the spherical area stays near 1e6 m², within 5e3.
        request.setResponseSrsName(LONG_LAT);
        Geometry overlap = s_port.intersection(request).getGeometry();
        assertEquals(LONG_LAT, overlap.getSrsName());
        assertEquals(1e6, area(overlap, ComputationType.SPHERICAL), 5e3);
    }

    @Test
    public void intersectsWhereTheyOverlap() throws Exception {
        IntersectsRequest request = new IntersectsRequest();
        request.setFirstGeometry(FIRST);
        request.setSecondGeometry(SECOND);
        assertTrue(s_port.intersects(request).isIntersects());
    }

    @Test
    public void isGeometryValidGivesTheReason() throws Exception {
        IsGeometryValidRequest request = new IsGeometryValidRequest();
        request.setGeometry(FIRST);
        assertTrue(s_port.isGeometryValid(request).isIsValid());
        // The ring (0,0), (2,2), (2,0), (0,2), (0,0) crosses itself at (1,1), a bow tie, and the
        // reason given is expected to start with "Self-intersection".
        request.setGeometry(polygon(MERCATOR, 0, 0, 2, 2, 2, 0, 0, 2, 0, 0));
        IsGeometryValidResponse response = s_port.isGeometryValid(request);
        assertFalse(response.isIsValid());
        assertTrue(response.getValidationError(), response.getValidationError().startsWith("Self-intersection"));
    }

    @Test
    public void isSupportedCoordSysKnowsTheRegistry() throws Exception {
        IsSupportedCoordSysRequest request = new IsSupportedCoordSysRequest();
        request.setSrsName("epsg:27700");
        assertTrue(s_port.isSupportedCoordSys(request).isIsSupported());
        request.setSrsName("epsg:1");
        assertFalse(s_port.isSupportedCoordSys(request).isIsSupported());
    }

    @Test
    public void lengthIsInTheUnitAsked() throws Exception {
        LengthRequest request = new LengthRequest();
        // A 3-4-5 triangle leg: √(3000² + 4000²) = 5000 m, which is 5 km.
        request.setGeometry(line(MERCATOR, 0, 0, 3000, 4000));
        request.setLengthUnit(DistanceUnit.KILOMETER);
        assertEquals(5, s_port.length(request).getLength().getValue(), 1e-9);
    }

    @Test
    public void listCodeSpacesNamesBoth() throws Exception {
        // The comparison is against an ordered list, so the order of the code spaces matters as
        // well.
        assertEquals(List.of("epsg", "mapinfo"), s_port.listCodeSpaces(new ListCodeSpacesRequest()).getCodeSpace());
    }

    @Test
    public void listCoordSysByCodeSpaceListsItsSystems() throws Exception {
        ListCoordSysByCodeSpaceRequest request = new ListCoordSysByCodeSpaceRequest();
        request.setCodeSpace("epsg");
        List<CoordSys> epsg = s_port.listCoordSysByCodeSpace(request).getCoordSys();
        assertEquals(6, epsg.size());
        request.setCodeSpace("mapinfo");
        CoordSys robinson = s_port.listCoordSysByCodeSpace(request).getCoordSys().stream()
                .filter(coordSys -> coordSys.getSrsName().equals("mapinfo:coordsys 12,104,7,0")).findFirst().get();
        assertEquals("PROJECTED", robinson.getCoordSysType());
        assertEquals("Robinson (World, WGS 84)", robinson.getDisplayName());
    }

    @Test
    public void perimeterIsInTheUnitAsked() throws Exception {
        PerimeterRequest request = new PerimeterRequest();
        request.setGeometry(FIRST);
        request.setLengthUnit(DistanceUnit.KILOMETER);
        // The perimeter of a 2 km square is 4 × 2 = 8 km.
        assertEquals(8, s_port.perimeter(request).getLength().getValue(), 1e-9);
    }

    @Test
    public void symDifferenceKeepsWhatIsNotShared() throws Exception {
        SymDifferenceRequest request = new SymDifferenceRequest();
        request.setFirstGeometry(FIRST);
        request.setSecondGeometry(SECOND);
        assertEquals(6e6, area(s_port.symDifference(request).getGeometry(), null), 1e-3);
    }

    @Test
    public void unionJoinsTheList() throws Exception {
        UnionRequest request = new UnionRequest();
        request.setGeometryList(new GeometryList());
        request.getGeometryList().getGeometry().add(FIRST);
        request.getGeometryList().getGeometry().add(SECOND);
        assertEquals(7e6, area(s_port.union(request).getGeometry(), null), 1e-3);
    }

    @Test
    public void withinTheSquare() throws Exception {
        WithinRequest request = new WithinRequest();
        request.setFirstGeometry(point(MERCATOR, 500, 500));
        request.setSecondGeometry(FIRST);
        assertTrue(s_port.within(request).isWithin());
    }

    @Test
    public void getCentroidOfTheSquare() throws Exception {
        GetCentroidRequest request = new GetCentroidRequest();
        request.setGeometry(FIRST);
        Point centroid = s_port.getCentroid(request).getPoint();
        assertEquals(MERCATOR, centroid.getSrsName());
        // The centroid of the square from 0 to 2000 on both axes is (1000, 1000), in the same
        // srsName.
        assertEquals(1000, centroid.getPos().getX(), 1e-9);
        assertEquals(1000, centroid.getPos().getY(), 1e-9);
    }

    @Test
    public void missingInputsGiveTheirFaults() {
        AreaRequest area = new AreaRequest();
        // Each request lacks one input. Area checks for its geometry (E012001) before its unit
        // (E012010). Buffer without a distance gives E012003, transform without responseSrsName
        // gives E012004, listing without a code space gives E012006, isSupported without an
        // srsName gives E012008, and length without a unit gives E012009.
        assertEquals("E012001", fault(() -> s_port.area(area)).getErrorCode());
        area.setGeometry(FIRST);
        assertEquals("E012010", fault(() -> s_port.area(area)).getErrorCode());
        BufferRequest buffer = new BufferRequest();
        buffer.setGeometry(FIRST);
        assertEquals("E012003", fault(() -> s_port.buffer(buffer)).getErrorCode());
        CoordSysTransformRequest transform = new CoordSysTransformRequest();
        transform.setGeometry(FIRST);
        assertEquals("E012004", fault(() -> s_port.coordSysTransform(transform)).getErrorCode());
        ListCoordSysByCodeSpaceRequest list = new ListCoordSysByCodeSpaceRequest();
        assertEquals("E012006", fault(() -> s_port.listCoordSysByCodeSpace(list)).getErrorCode());
        IsSupportedCoordSysRequest supported = new IsSupportedCoordSysRequest();
        assertEquals("E012008", fault(() -> s_port.isSupportedCoordSys(supported)).getErrorCode());
        LengthRequest length = new LengthRequest();
        length.setGeometry(FIRST);
        assertEquals("E012009", fault(() -> s_port.length(length)).getErrorCode());
    }

    @Test
    public void unknownNamesAreNamedInTheFault() {
        CoordSysTransformRequest transform = new CoordSysTransformRequest();
        transform.setGeometry(FIRST);
        transform.setResponseSrsName("epsg:bogus");
        MapInfoDeveloperException fault = fault(() -> s_port.coordSysTransform(transform));
        assertEquals("E012005", fault.getErrorCode());
        // The fault's message leaves out the error code, which getErrorCode carries on its own.
        assertEquals("Invalid srsName found: epsg:bogus", fault.getMessage());
        ConvexHullRequest hull = new ConvexHullRequest();
        hull.setGeometry(point("epsg:nowhere", 0, 0));
        assertEquals("Invalid srsName found: epsg:nowhere", fault(() -> s_port.convexHull(hull)).getMessage());
        ListCoordSysByCodeSpaceRequest list = new ListCoordSysByCodeSpaceRequest();
        // Code spaces are matched by case here: "epsg" is listed, but "EPSG" is refused with
        // E012007, and the message names the code space.
        list.setCodeSpace("EPSG");
        fault = fault(() -> s_port.listCoordSysByCodeSpace(list));
        assertEquals("E012007", fault.getErrorCode());
        assertTrue(fault.getMessage().contains("EPSG"));
    }

    @Test
    public void unsupportedGeometriesAreRefused() {
        LegacyText text = new LegacyText();
        text.setSrsName(MERCATOR);
        text.setText("label");
        text.setPosition(pos(0, 0));
        BufferRequest buffer = new BufferRequest();
        buffer.setGeometry(text);
        buffer.setDistance(distance(1, DistanceUnit.METER));
        assertEquals("E012002", fault(() -> s_port.buffer(buffer)).getErrorCode());
        // coordSysTransform does not check for LegacyText, so the engine refuses it.
        CoordSysTransformRequest transform = new CoordSysTransformRequest();
        transform.setGeometry(text);
        transform.setResponseSrsName(LONG_LAT);
        // This engine error carries the code E013006.
        assertEquals("E013006", fault(() -> s_port.coordSysTransform(transform)).getErrorCode());
    }

    @Test
    public void engineErrorsCarryTheirMessage() {
        WithinRequest request = new WithinRequest();
        // Four positions with no closing one, so the ring is open, and the engine's fault E014001
        // says so.
        request.setFirstGeometry(polygon(MERCATOR, 0, 0, 1, 0, 1, 1, 0, 1));
        request.setSecondGeometry(FIRST);
        MapInfoDeveloperException fault = fault(() -> s_port.within(request));
        assertEquals("E014001", fault.getErrorCode());
        assertTrue(fault.getMessage(), fault.getMessage().contains("closed"));
    }
}
