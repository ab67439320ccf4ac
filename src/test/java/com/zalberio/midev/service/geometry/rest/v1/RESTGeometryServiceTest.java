/*
 * Drives the REST resource over plain HTTP against the shared TestServer; start() sets s_url once
 * to the resource's base address. call() sends one request and returns its status, content type
 * and body as strings. ok() and badRequest() wrap call() to assert a 200 or a 400 and parse the
 * JSON body; badRequest() returns only the error's "message". The first tests cover each job
 * (listing coordinate systems, naming a WKT, transforming points and geometries), and the later
 * ones cover the 400 message for each malformed request.
 */
package com.zalberio.midev.service.geometry.rest.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.midev.service.geometry.TestServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The REST resource over plain HTTP: each job, then the 400 answers.
 */
public class RESTGeometryServiceTest {

    /**
     * UTM zone 33N carrying EPSG authority 32633; wktCoordSysNamesBothCodes expects the service to
     * report both the epsg and the mapinfo code for it.
     */
    private static final String UTM_WKT = "PROJCS[\"WGS 84 / UTM zone 33N\",GEOGCS[\"WGS 84\",DATUM[\"WGS_1984\","
            + "SPHEROID[\"WGS 84\",6378137,298.257223563]],AUTHORITY[\"EPSG\",\"4326\"]],"
            + "PROJECTION[\"Transverse_Mercator\"],UNIT[\"metre\",1],AUTHORITY[\"EPSG\",\"32633\"]]";

    private static String s_url;

    @BeforeClass
    public static void start() throws Exception {
        s_url = TestServer.servicesUrl() + "/rest/GeometryService/";
    }

    /** The status, the content type and the body of one request. */
    private static String[] call(String method, String path, String body) throws IOException {
        // The path is appended to the base unchanged and carries its own query string, so callers
        // URL-encode any value that holds commas, spaces or JSON.
        HttpURLConnection connection = (HttpURLConnection) new URL(s_url + path).openConnection();
        connection.setRequestMethod(method);
        // A null body sends neither a body nor a Content-Type. An empty string still opens the
        // stream and sends zero bytes as application/json, and the last case of
        // badTransformRequestsAreAnswered400 relies on this to post no geometry.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        // For a status of 400 or more, getInputStream throws, so the body has to come from the
        // error stream; this is how badRequest() reaches the JSON message.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String[] {String.valueOf(status), connection.getContentType(), new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }

    private static JSONObject ok(String method, String path, String body) throws IOException {
        String[] response = call(method, path, body);
        // The body is the assertion message, so a wrong status shows what the server answered.
        assertEquals(response[2], "200", response[0]);
        return new JSONObject(response[2]);
    }

    private static String badRequest(String method, String path, String body) throws IOException {
        String[] response = call(method, path, body);
        assertEquals(response[2], "400", response[0]);
        return new JSONObject(response[2]).getString("message");
    }

    private static String transform(String query) {
        // q=coordinateTransform selects the transform job; any other q value is answered 400, as
        // the first case of badTransformRequestsAreAnswered400 shows.
        return "?q=coordinateTransform&" + query;
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static JSONArray coordinateSystems(String query) throws IOException {
        String[] response = call("GET", "coordinateSystems.json" + query, null);
        assertEquals("200", response[0]);
        return new JSONArray(response[2]);
    }

    @Test
    public void coordinateSystemsListsEverySystemOnce() throws Exception {
        JSONArray all = coordinateSystems("");
        // The two single-code lookups show that the code matches without regard to case
        // ("EPSG:4326") and that a field with no value, such as mapinfoCode for epsg:3035, is left
        // out of the JSON.
        assertEquals(7, all.length());
        assertEquals("[{\"name\":\"ETRS89 / LAEA Europe\",\"epsgCode\":\"epsg:3035\",\"type\":\"projected\"}]",
                call("GET", "coordinateSystems.json?code=epsg:3035", null)[2]);
        assertEquals("[{\"name\":\"Longitude / Latitude (WGS 84)\",\"mapinfoCode\":\"mapinfo:coordsys 1,104\","
                + "\"epsgCode\":\"epsg:4326\",\"axis1\":\"latitude\",\"axis2\":\"longitude\",\"type\":\"geographic\"}]",
                call("GET", "coordinateSystems.json?code=EPSG:4326", null)[2]);
    }

    @Test
    public void coordinateSystemsMatchesMapinfoCodeWrittenAnotherWay() throws Exception {
        // Robinson is stored as "mapinfo:coordsys 12,104,7,0" (see the SOAP listing test); this
        // query differs from that in case and spacing and must still find exactly that one system.
        JSONArray found = coordinateSystems("?code=" + encode("MAPINFO:CoordSys 12, 104, 7, 0"));
        assertEquals(1, found.length());
        assertEquals("Robinson (World, WGS 84)", found.getJSONObject(0).getString("name"));
        assertEquals(0, coordinateSystems("?code=epsg:1").length());
    }

    @Test
    public void wktCoordSysNamesBothCodes() throws Exception {
        JSONObject coordSys = ok("POST", "wktCoordSys.json", new JSONObject().put("wkt", UTM_WKT).toString());
        assertEquals("epsg:32633", coordSys.getString("epsgCode"));
        assertEquals("mapinfo:coordsys 8,104,7,15,0,0.9996,500000,0", coordSys.getString("mapinfoCode"));
        assertEquals("projected", coordSys.getString("type"));
        // The authority code 9999 is not in the registry, yet the expected answer is built from
        // the WKT alone: its name, its epsg code, no mapinfoCode, and the type geographic for a
        // GEOGCS.
        assertEquals("{\"name\":\"Local\",\"epsgCode\":\"epsg:9999\",\"type\":\"geographic\"}",
                call("POST", "wktCoordSys.json", "{\"wkt\": \"GEOGCS[\\\"Local\\\",AUTHORITY[\\\"EPSG\\\",\\\"9999\\\"]]\"}")[2]);
    }

    @Test
    public void transformPointAsJson() throws Exception {
        String[] response = call("GET", transform("point=10,50,epsg:4326&destinationSrs=epsg:3857&responseFormat=json"), null);
        assertEquals("application/json", response[1]);
        JSONObject point = new JSONObject(response[2]);
        assertEquals("Point", point.getString("type"));
        // Points are given as x,y,srs with longitude first. At 10 E, 50 N the expected Web
        // Mercator x is 6378137 × 10° in radians ≈ 1113194.91, and y is 6378137 × ln(tan 70°) ≈
        // 6446275.84.
        assertEquals(1113194.91, point.getJSONArray("coordinates").getDouble(0), 0.01);
        assertEquals(6446275.84, point.getJSONArray("coordinates").getDouble(1), 0.01);
        assertEquals("epsg:3857", point.getJSONObject("crs").getJSONObject("properties").getString("name"));
    }

    @Test
    public void transformGeometryAsGeoJson() throws Exception {
        String line = "{\"type\":\"LineString\",\"coordinates\":[[15,0],[15,10]]}";
        // The GeoJSON has no crs member, and (15, 0) is expected to land on easting 500000, the
        // centre of zone 33, so it is read as longitude/latitude.
        String[] response = call("GET", transform("destinationSrs=epsg:32633&responseFormat=GeoJSON&geometry=" + encode(line)), null);
        // responseFormat=GeoJSON gives application/geo+json, whereas json gives application/json,
        // as transformPointAsJson shows.
        assertEquals("application/geo+json", response[1]);
        JSONArray coordinates = new JSONObject(response[2]).getJSONArray("coordinates");
        assertEquals(500000, coordinates.getJSONArray(0).getDouble(0), 1e-3);
        assertEquals(1105412.49, coordinates.getJSONArray(1).getDouble(1), 0.01);
    }

    @Test
    public void transformPostedGeometry() throws Exception {
        // The posted polygon names epsg:3857 in its crs member. Its first x, 1113194.91, is 10
        // degrees of longitude in Web Mercator, which is why 10 is expected after the transform to
        // epsg:4326.
        String polygon = "{\"type\":\"Polygon\",\"coordinates\":[[[1113194.91,0],[0,0],[0,1000],[1113194.91,0]]],"
                + "\"crs\":{\"type\":\"name\",\"properties\":{\"name\":\"epsg:3857\"}}}";
        JSONObject result = ok("POST", transform("destinationSrs=epsg:4326&responseFormat=json"), polygon);
        assertEquals("Polygon", result.getString("type"));
        assertEquals(10, result.getJSONArray("coordinates").getJSONArray(0).getJSONArray(0).getDouble(0), 1e-6);
    }

    @Test
    public void badTransformRequestsAreAnswered400() throws Exception {
        // Where a request breaks several rules, the answer shows which check runs first. The
        // request at the second case lacks both responseFormat and destinationSrs, yet names only
        // the missing representation. The fourth case lacks both destinationSrs and a geometry,
        // yet names only destinationSrs.
        assertEquals("q=nothing is not supported.", badRequest("GET", "?q=nothing", null));
        assertEquals("representation not specified.", badRequest("GET", transform("point=1,2,epsg:4326"), null));
        assertEquals("Unknown representation: xml.", badRequest("GET", transform("point=1,2,epsg:4326&responseFormat=xml"), null));
        assertEquals("destinationSrs parameter must be specified.", badRequest("GET", transform("responseFormat=json"), null));
        String both = transform("destinationSrs=epsg:3857&responseFormat=json&point=1,2,epsg:4326&geometry=" + encode("{}"));
        assertEquals("both geometry and point parameter should not be specified.", badRequest("GET", both, null));
        assertEquals("geometry or point parameter must be specified.",
                badRequest("GET", transform("destinationSrs=epsg:3857&responseFormat=json"), null));
        assertEquals("point parameter should have the pattern point=x,y,srs.",
                badRequest("GET", transform("destinationSrs=epsg:3857&responseFormat=json&point=1,2"), null));
        assertEquals("x,y coordinates must be numeric.",
                badRequest("GET", transform("destinationSrs=epsg:3857&responseFormat=json&point=x,2,epsg:4326"), null));
        assertEquals("geometry parameter must be specified.",
                badRequest("POST", transform("destinationSrs=epsg:3857&responseFormat=json"), ""));
    }

    @Test
    public void unknownDestinationIsNamed() throws Exception {
        // In REST answers the message keeps the error code as a prefix, unlike the SOAP fault
        // message in unknownNamesAreNamedInTheFault.
        assertEquals("E012005: Invalid srsName found: epsg:12345", badRequest("GET",
                transform("point=1,2,epsg:4326&responseFormat=json&destinationSrs=epsg:12345"), null));
    }

    @Test
    public void textThatIsNotWktIsAnswered400() throws Exception {
        // LOCAL_CS is refused; only the start of the message is fixed.
        assertTrue(badRequest("POST", "wktCoordSys.json", "{\"wkt\": \"LOCAL_CS[\\\"x\\\"]\"}").startsWith("Invalid PRJ Content"));
    }
}
