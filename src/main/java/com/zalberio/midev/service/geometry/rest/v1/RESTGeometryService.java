/*
 * Exposes geometry operations over JAX-RS: listing known coordinate systems with their EPSG and
 * mapinfo codes, turning WKT text into a coordinate system description, and transforming a
 * geometry or point into a destination SRS. Each endpoint first stores the request's Authorization
 * header and security context in the one RSSecurityContext registered at construction, then
 * delegates to the injected proxy or to GeometryService. The coordinate system catalogue is built
 * lazily on the first list call and cached for the instance's lifetime. Most failures become a 400
 * JSON response rather than propagating, and GET and POST transform requests share one path
 * through doGET.
 */
package com.zalberio.midev.service.geometry.rest.v1;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalberio.geometry.json.JSONGeometryWriter;
import com.zalberio.midev.common.util.BasicMimeMapping;
import com.zalberio.midev.common.util.MimeTypes;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.coordsys.util.EpsgAxes;
import com.zalberio.midev.coordsys.util.EpsgAxisOrderFileReader;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.service.GeometryService;
import com.zalberio.midev.json.JSONUtilities;
import com.zalberio.midev.logging.Logger;
import com.zalberio.midev.logging.LoggerFactory;
import com.zalberio.midev.persistence.json.jackson.ObjectMapperFactory;
import com.zalberio.midev.persistence.json.jackson.geometry.GeometryReader;
import com.zalberio.midev.persistence.json.jackson.geometry.GeometryWriter;
import com.zalberio.midev.security.RSSecurityContext;
import com.zalberio.midev.security.SecurityContextHolder;
import com.zalberio.midev.service.common.v1.MapInfoDeveloperException;
import com.zalberio.midev.service.geometry.ws.v1.IGeometryServiceProxy;
import com.zalberio.midev.service.geometry.ws.v1.ServiceException;
import com.zalberio.midev.util.Code;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.StreamingOutput;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

@Path("/")
public final class RESTGeometryService {

    private static final Logger LOG = LoggerFactory.getLogger(RESTGeometryService.class);

    /**
     * Shared by all requests; used for the coordinate system list and WKT results, while transform
     * output goes through its own generators.
     */
    private static final ObjectMapper JACKSON_OBJECT_MAPPER = ObjectMapperFactory.defaultInstance();
    private static final JsonFactory JSON_FACTORY = new JsonFactory();
    /**
     * One reader parses every incoming GeoJSON geometry string, whether it comes from the geometry
     * query parameter, a POST body or a point string rewritten by parsePoint.
     */
    private static final GeometryReader GEOMETRY_READER = new GeometryReader();

    private IGeometryServiceProxy m_proxy;
    /**
     * A single context for the whole service; each request overwrites its credential before
     * calling the proxy, so it must be set before any other work in a handler.
     */
    private RSSecurityContext m_security;

    /**
     * Null until the first coordinateSystems.json call, then filled once by initCoordSysList and
     * reused, so later changes to the underlying catalogue are not reflected.
     */
    private List<MultiCodeSpaceCoordSys> m_coordSysList;

    /**
     * Constructor.
     *
     * @param proxy the singleton service implementation.
     */
    public RESTGeometryService(final IGeometryServiceProxy proxy) {
        m_proxy = proxy;
        m_security = new RSSecurityContext();
        // Registering the context lets code reached through SecurityContextHolder see the
        // credential each handler sets.
        SecurityContextHolder.getSecurityContexts().add(m_security);
        LOG.info("RESTGeometryService is started.");
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/coordinateSystems.json")
    public Response listCoordinateSystems(@Context SecurityContext securityContext,
                                          @HeaderParam("Authorization") String theAuthString,
                                          @QueryParam("code") String code) throws ServiceException {
        try {
            m_security.setCredential(theAuthString, securityContext);

            // Must run before filterCoordsys, which streams over the cached list and would fail on
            // null.
            initCoordSysList();

            List<MultiCodeSpaceCoordSys> coordSysList;
            // An empty or absent code returns the whole catalogue; otherwise matching is
            // whole-string equality ignoring case against the stored EPSG and mapinfo strings, and
            // no match gives an empty JSON array.
            if (StringUtils.isNotEmpty(code)) {
                code = formatIfMapInfoCode(code);
                coordSysList = filterCoordsys(code);
            } else {
                coordSysList = m_coordSysList;
            }

            // The list is serialised only when the container calls write, after this method has
            // returned.
            Response.ResponseBuilder builder = Response.ok(new StreamingOutput() {

                @Override
                public void write(OutputStream outputStream) throws IOException, WebApplicationException {
                    JACKSON_OBJECT_MAPPER.writeValue(outputStream, coordSysList);
                }
            }, MediaType.APPLICATION_JSON_TYPE);
            return builder.build();
        } catch (Exception e) {
            // Any failure, including a mapinfo code the factory cannot resolve, becomes a 400
            // carrying the exception message.
            return JSONUtilities.createJsonResponse(Response.Status.BAD_REQUEST, e.getMessage());
        }
    }

    @POST
    @Path("wktCoordSys.json")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response parseWKT(String json,
                             @HeaderParam("Authorization") String authorizationString,
                             @Context SecurityContext securityContext) {
        try {
            m_security.setCredential(authorizationString, securityContext);

            // Malformed JSON or a body without a "wkt" key throws here and is reported by the
            // catch below as a 400 prefixed with "Invalid PRJ Content".
            JSONObject obj = new JSONObject(json);

            String wktString = obj.getString("wkt");

            if (StringUtils.isEmpty(wktString)) {
                return JSONUtilities.createJsonResponse(Response.Status.BAD_REQUEST, "Invalid PRJ Content");
            }

            // A null result means the proxy could not build a coordinate system from the text.
            CoordSys coordsys = m_proxy.parseWKT(wktString);
            if (coordsys == null) {
                return JSONUtilities.createJsonResponse(Response.Status.BAD_REQUEST, "Invalid Request params");
            }

            String mapinfo = null;
            // Both codes are optional; with a null EPSG code createMultiCodeSpaceCoordSys leaves
            // the EPSG and axis fields unset, so they are absent from the JSON.
            Code mapinfoCode = coordsys.getCodes().getFirstCode("mapinfo");
            if (mapinfoCode != null) {
                mapinfo = mapinfoCode.toString();
            }

            Code epsgCode = coordsys.getCodes().getFirstCode("epsg");

            final MultiCodeSpaceCoordSys multiCodeSpaceCoordSys = createMultiCodeSpaceCoordSys(coordsys, epsgCode, mapinfo);

            Response.ResponseBuilder builder = Response.ok(new StreamingOutput() {

                @Override
                public void write(OutputStream outputStream) throws IOException, WebApplicationException {
                    JACKSON_OBJECT_MAPPER.writeValue(outputStream, multiCodeSpaceCoordSys);
                }
            }, MediaType.APPLICATION_JSON_TYPE);
            return builder.build();

        } catch (Exception e) {
            return JSONUtilities.createJsonResponse(Response.Status.BAD_REQUEST, "Invalid PRJ Content " + e.getMessage());
        }
    }

    private static String formatIfMapInfoCode(String code) {
        // Only the part before the first colon picks the case; a code with no colon is its own
        // first element and is returned unchanged unless it equals "mapinfo".
        String[] codeSpaceAndCode = code.split(":");
        if ("mapinfo".equalsIgnoreCase(codeSpaceAndCode[0])) {
            // A mapinfo code is resolved through the factory and replaced by the factory's own
            // first mapinfo code string, so the filter compares it in the same form as the cached
            // entries.
            CoordSys coordsys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(code);
            return coordsys.getCodes().getFirstCode("mapinfo").toString();
        }
        return code;
    }

    private List<MultiCodeSpaceCoordSys> filterCoordsys(String code) {
        // An entry matches if either its EPSG or its mapinfo string equals the code, so one query
        // can return several entries.
        return m_coordSysList.stream().
                filter(s -> code.equalsIgnoreCase(s.getEpsgCode()) || code.equalsIgnoreCase(s.getMapinfoCode())).
                collect(Collectors.toList());
    }

    @GET
    public Response doGET(@QueryParam("q") String q,
            @QueryParam("destinationSrs") String destinationSrs,
            @QueryParam("geometry") String strGeometry,
            @QueryParam("responseFormat") String responseFormat,
            @QueryParam("point") String point,
            @Context SecurityContext securityContext,
            @HeaderParam("Authorization") String theAuthString) throws ServiceException {

        try {
            m_security.setCredential(theAuthString, securityContext);

            // check input parameters
            QueryTypes queryType;
            try {
                // A missing q reaches fromValue as null, which throws, giving the message "q=null
                // is not supported.".
                queryType = QueryTypes.fromValue(q);
            } catch (IllegalArgumentException ex) {
                Response response = JSONUtilities.createJsonResponse(Response.Status.BAD_REQUEST, "q=" + q + " is not supported.");
                Response.ResponseBuilder responseBuilder = Response.fromResponse(response);
                return  responseBuilder.type(MediaType.APPLICATION_JSON_TYPE).build();
            }
            MimeTypes responseMimeType;
            try {
                // Empty or unknown formats raise IllegalArgumentException, which this catch does
                // not take; they reach the outer Exception handler, which logs them and returns
                // 400.
                responseMimeType = getMIMEFromRepresentation(responseFormat);
            } catch (ServiceException e) {
                Response response = JSONUtilities.createJsonResponse(Response.Status.BAD_REQUEST, e.getMessage());
                Response.ResponseBuilder responseBuilder = Response.fromResponse(response);
                return  responseBuilder.type(MediaType.APPLICATION_JSON_TYPE).build();
            }

            switch (queryType) {
                // COORDINATE_TRANSFORM is the only constant, so the default branch is taken only
                // if the enum gains values without a case here.
                case COORDINATE_TRANSFORM:
                    return doCoordSysTransform(destinationSrs, strGeometry,point, responseMimeType);
                default:
                    Response response = JSONUtilities.createJsonResponse(Response.Status.BAD_REQUEST, "q=" + q + " is not supported.");
                    Response.ResponseBuilder responseBuilder = Response.fromResponse(response);
                    return responseBuilder.type(MediaType.APPLICATION_JSON_TYPE).build();
            }
        } catch (ServiceException e) {
            MapInfoDeveloperException faultInfo = e.getFaultInfo();
            String errorCode = faultInfo.getErrorCode();
            // Only a service fault with this error code is turned into a 400; every other
            // ServiceException is rethrown for the container to handle.
            if ("E012005".equals(errorCode)) {
                return JSONUtilities.createJsonResponse(Response.Status.BAD_REQUEST, e.getMessage());
            }
            throw e;
        } catch (Exception e) {
            // Parameter errors thrown as IllegalArgumentException by the helpers end here, so they
            // are logged and also returned as 400 with their message.
            LOG.error(e.getMessage(), e);
            return JSONUtilities.createJsonResponse(Response.Status.BAD_REQUEST, e.getMessage());
        }
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response doPOST(@QueryParam("q") String q,
                           @QueryParam("destinationSrs") String destinationSrs,
                           @QueryParam("responseFormat") String responseFormat,
                           @Context SecurityContext securityContext,
                           @HeaderParam("Authorization") String theAuthString, String geometry) throws ServiceException {

        // The request body is the geometry; point is passed as null, so the point branch of
        // getGeometry is never used for POST.
        if (org.apache.commons.lang.StringUtils.isEmpty(geometry)) {
            return JSONUtilities.createJsonResponse(Response.Status.BAD_REQUEST, "geometry parameter must be specified.");
        }

        return doGET(q, destinationSrs, geometry, responseFormat, null, securityContext, theAuthString);
    }

    /**
     * Builds the catalogue in three passes: systems in the "epsg" code space that carry an EPSG
     * code, then systems in that space without one whose mapinfo code matches an equivalent found
     * in pass one, then systems in the "mapinfo" code space not already covered.
     */
    private static List<MultiCodeSpaceCoordSys> listCoordinateSystems() {
        List<MultiCodeSpaceCoordSys> coordsysList = new ArrayList<>();

        // Keys are the mapinfo equivalents from equivalentSrsName; values are the bare EPSG code
        // from getCode, not its toString form.
        Map<String, String> mapInfoToEpsgCodeMap = new HashMap<>();   // map from mapinfo to epsg codes
        Set<CoordSys> epsgCoordSystems = GeometryService.listCoordSysByCodeSpace("epsg");
        for (CoordSys coordsys : epsgCoordSystems) {
            Code epsgCode = coordsys.getCodes().getFirstCode("epsg");
            if (epsgCode != null) {
                // Each EPSG entry gets the mapinfo equivalent of its code, which also becomes the
                // key that lets later passes detect the same system.
                String mapInfoCodeValue = GeometryService.equivalentSrsName(epsgCode.toString(), "mapinfo");
                MultiCodeSpaceCoordSys multiCodeSpaceCoordSys = createMultiCodeSpaceCoordSys(coordsys, epsgCode, mapInfoCodeValue);
                mapInfoToEpsgCodeMap.put(mapInfoCodeValue, epsgCode.getCode());
                coordsysList.add(multiCodeSpaceCoordSys);
            }
        }

        // Runs after the map is complete; an entry added here gets a synthesised EPSG Code copied
        // from the matching pass-one system, so two entries can share one EPSG code.
        for (CoordSys coordsys : epsgCoordSystems) {
            Code epsgCode = coordsys.getCodes().getFirstCode("epsg");
            Code mapInfoCode = coordsys.getCodes().getFirstCode("mapinfo");
            String mapInfoCodeValue = mapInfoCode == null ? null : mapInfoCode.toString();
            if (epsgCode == null && mapInfoToEpsgCodeMap.containsKey(mapInfoCodeValue)) {
                MultiCodeSpaceCoordSys multiCodeSpaceCoordSys =
                        createMultiCodeSpaceCoordSys(coordsys, new Code("epsg", mapInfoToEpsgCodeMap.get(mapInfoCodeValue)), mapInfoCodeValue);
                coordsysList.add(multiCodeSpaceCoordSys);
            }
        }

        Set<CoordSys> mapinfoCoordSystems = GeometryService.listCoordSysByCodeSpace("mapinfo");
        for (CoordSys coordsys : mapinfoCoordSystems) {
            Code epsgCode = coordsys.getCodes().getFirstCode("epsg");
            Code mapInfoCode = coordsys.getCodes().getFirstCode("mapinfo");
            // A mapinfo system whose code equals an equivalent from pass one is skipped, so a
            // system already listed through its EPSG entry is not listed twice.
            if (!mapInfoToEpsgCodeMap.containsKey(mapInfoCode.toString())) {
                MultiCodeSpaceCoordSys multiCodeSpaceCoordSys = createMultiCodeSpaceCoordSys(coordsys, epsgCode, mapInfoCode.toString());
                coordsysList.add(multiCodeSpaceCoordSys);
            }
        }
        return coordsysList;
    }

    private static MultiCodeSpaceCoordSys createMultiCodeSpaceCoordSys(CoordSys coordsys, Code epsgCode, String mapInfoCodeValue) {
        // The display name uses the JVM default locale, not any locale from the request.
        MultiCodeSpaceCoordSys multiCodeSpaceCoordSys = new MultiCodeSpaceCoordSys(coordsys.getDisplayName(Locale.getDefault()));
        multiCodeSpaceCoordSys.setMapinfoCode(mapInfoCodeValue);

        if (epsgCode != null) {
            multiCodeSpaceCoordSys.setEpsgCode(epsgCode.toString());
            // The axis lookup takes the bare code from getCode, while the stored EPSG string uses
            // toString.
            setAxesOrder(epsgCode.getCode(), multiCodeSpaceCoordSys);
        }
        // Any system CoordSysUtilities does not treat as long/lat is labelled "projected".
        multiCodeSpaceCoordSys.setType(CoordSysUtilities.isLongLat(coordsys) ? "geographic" : "projected");
        return multiCodeSpaceCoordSys;
    }

    private static void setAxesOrder(String epsgCode, MultiCodeSpaceCoordSys multiCodeSpaceCoordSys) {
        // With no axis data for the code both axis fields stay null and are left out of the JSON.
        EpsgAxes axesOrder = EpsgAxisOrderFileReader.getAxesOrder(epsgCode);
        if (axesOrder != null) {
            multiCodeSpaceCoordSys.setAxis1(axesOrder.getAxis1());
            multiCodeSpaceCoordSys.setAxis2(axesOrder.getAxis2());
        }
    }

    private IGeometry getGeometry(String geometry, String point) {
        // Exactly one of geometry and point must be given; neither or both is rejected before any
        // parsing.
        if (org.apache.commons.lang.StringUtils.isEmpty(geometry) && org.apache.commons.lang.StringUtils.isEmpty(point)) {
            throw new IllegalArgumentException("geometry or point parameter must be specified.");
        }
        if (StringUtils.isNotEmpty(geometry) && StringUtils.isNotEmpty(point)) {
            throw new IllegalArgumentException("both geometry and point parameter should not be specified.");
        }
        if (StringUtils.isNotEmpty(geometry)) {
            return GEOMETRY_READER.read(geometry);
        }

        if (org.apache.commons.lang.StringUtils.isEmpty(point)) {
            throw new IllegalArgumentException("geometry parameter must be specified.");
        }

        // A point is rewritten as a GeoJSON string so the same reader handles both inputs.
        String pointInJsonFormat = parsePoint(point);
        return GEOMETRY_READER.read(pointInJsonFormat);
    }

    private String parsePoint(String point) {
        StringBuilder pointInJsonFormat = new StringBuilder();
        // Parts are split on commas, so an SRS name that itself contains a comma gives more than
        // three parts and is rejected.
        String[] pointParts = StringUtils.split(point, ",");
        if (pointParts.length != 3) {
            throw new IllegalArgumentException("point parameter should have the pattern point=x,y,srs.");
        }

        double x, y;
        try {
            x = Double.parseDouble(pointParts[0]);
            y = Double.parseDouble(pointParts[1]);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("x,y coordinates must be numeric.", e);
        }

        String srsName = pointParts[2].trim();

        // For point=10.5,20,EPSG:4326 this builds
        // {"type":"Point","coordinates":[10.5,20.0],"crs":{"type":"name","properties":{"name":"EPSG:4326"}}};
        // the doubles are appended in Java's own form, so 20 becomes 20.0.
        pointInJsonFormat.append("{").append("\"type\"").append(":").append("\"Point\"").append(",").
                append("\"coordinates\"").append(":").append("[").append(x).append(",").append(y).append("]").append(",").
                append("\"crs\"").append(":").append("{").append("\"type\"").append(":").append("\"name\"").append(",").
                append("\"properties\"").append(":").append("{").append("\"name\"").append(":").append("\"").
                append(srsName).append("\"").append("}").append("}").
                append("}");

        return pointInJsonFormat.toString();
    }

    private Response doCoordSysTransform(String destinationSrs,
                                         String strGeometry,
                                         String point,
                                         MimeTypes responseMimeType) throws ServiceException {

        // This IllegalArgumentException, like those from getGeometry, is caught in doGET and
        // returned as a 400.
        if (org.apache.commons.lang.StringUtils.isEmpty(destinationSrs)) {
            throw new IllegalArgumentException("destinationSrs parameter must be specified.");
        }

        CoordSysTransformRestRequest request = new CoordSysTransformRestRequest();
        // The geometry is parsed before the proxy is called, so bad input fails without reaching
        // the transform.
        request.setGeometry(getGeometry(strGeometry, point));
        request.setResponseSrsName(destinationSrs);  // for coordinate transform

        // The proxy returns the transformed geometry; its coordinate system is read back from the
        // geometry when writing.
        final CoordSysTransformRestResponse jsonResponse = m_proxy.coordSysTransformREST(request);

        Response.ResponseBuilder builder;
        // JSON and GEOJSON both produce GeoJSON through GeometryWriter inside one outer object;
        // every other format uses JSONGeometryWriter nested under a "Response" key. The
        // Content-Type is the MIME string of the chosen format either way.
        switch (responseMimeType) {
            // GeoJSON, even for a JSON request
            case JSON:
            case GEOJSON: {
                builder = Response.ok(new StreamingOutput() {
                    @Override
                    public void write(OutputStream outputStream) throws IOException, WebApplicationException {
                        JsonGenerator jsonGenerator = JSON_FACTORY.createGenerator(outputStream);
                        GeometryWriter geoJsonGeometryWriter = new GeometryWriter(jsonGenerator);
                        jsonGenerator.writeStartObject();
                        geoJsonGeometryWriter.write(jsonResponse.getGeometry(), jsonResponse.getGeometry().getCoordSys());
                        jsonGenerator.writeEndObject();
                        // The generator buffers output, so without this flush the body could reach
                        // the stream incomplete or empty.
                        jsonGenerator.flush();
                    }
                }, responseMimeType.value());
                break;
            }
            default: {
                builder = Response.ok(new StreamingOutput() {
                    @Override
                    public void write(OutputStream outputStream) throws IOException, WebApplicationException {
                        JsonGenerator jsonGenerator = JSON_FACTORY.createGenerator(outputStream);
                        JSONGeometryWriter jsonGeometryWriter = new JSONGeometryWriter(jsonGenerator);
                        jsonGenerator.writeStartObject();
                        // Opens the "Response" object that the next two writeEndObject calls close
                        // along with the outer object.
                        jsonGenerator.writeObjectFieldStart("Response");  // mimic SOAP
                        jsonGeometryWriter.writeAsObject(jsonResponse.getGeometry());
                        jsonGenerator.writeEndObject();
                        jsonGenerator.writeEndObject();
                        jsonGenerator.flush();
                    }
                }, responseMimeType.value());
            }
        }

        return builder.build();
    }

    private Map<String, Object> wrapResult(String key, Object value) {
        return Collections.singletonMap(key, value);
    }

    /**
     * Turns a short format name into a MimeTypes value through BasicMimeMapping; an empty or
     * unmapped name throws IllegalArgumentException rather than the declared ServiceException.
     */
    private static MimeTypes getMIMEFromRepresentation(String representation) throws ServiceException {
        if (org.apache.commons.lang.StringUtils.isEmpty(representation)) {
            throw new IllegalArgumentException("representation not specified.");
        }

        String responseMimeType = BasicMimeMapping.getMimeForType(representation);
        if (responseMimeType == null) {
            throw new IllegalArgumentException("Unknown representation: " + representation + ".");
        }
        return MimeTypes.fromValue(responseMimeType);
    }

    /**
     * Synchronized so that concurrent first requests build the catalogue only once; once it is
     * non-null it is never rebuilt.
     */
    private synchronized void initCoordSysList() {
        if (m_coordSysList == null) {
            m_coordSysList = listCoordinateSystems();
        }
    }
}
