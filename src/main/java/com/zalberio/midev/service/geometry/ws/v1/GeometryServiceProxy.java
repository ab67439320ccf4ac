/*
 * Adapts web-service request objects to the geometry engine. Each public operation copies the
 * request id into a new response and checks the wire geometries. It then unmarshals them into
 * engine geometries, optionally converts them to a requested coordinate system, and calls a static
 * GeometryService operation. The result is marshalled back into the response. Failures inside an
 * operation's try block go to throwServiceException, which unwinds runtime wrappers and maps the
 * root exception to a localized fault inside a ServiceException; isGeometryValid is the one
 * exception, since it returns validation errors as data. No instance state is held, so operations
 * can be called in any order.
 */
package com.zalberio.midev.service.geometry.ws.v1;

import com.zalberio.geometry.jaxb.AdapterUtilities;
import com.zalberio.geometry.jaxb.GeometryMarshaller;
import com.zalberio.geometry.jaxb.GeometryUnmarshaller;
import com.zalberio.midev.common.EnvinsaRuntimeException;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.wkt.WKTCoordSysParser;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.service.GeometryService;
import com.zalberio.midev.logging.Logger;
import com.zalberio.midev.logging.LoggerFactory;
import com.zalberio.midev.service.common.v1.MapInfoDeveloperException;
import com.zalberio.midev.service.geometries.v1.Envelope;
import com.zalberio.midev.service.geometries.v1.FeatureGeometry;
import com.zalberio.midev.service.geometries.v1.Geometry;
import com.zalberio.midev.service.geometries.v1.GeometryList;
import com.zalberio.midev.service.geometries.v1.LegacyText;
import com.zalberio.midev.service.geometry.rest.v1.CoordSysTransformRestRequest;
import com.zalberio.midev.service.geometry.rest.v1.CoordSysTransformRestResponse;
import com.zalberio.midev.service.geometry.v1.AreaRequest;
import com.zalberio.midev.service.geometry.v1.AreaResponse;
import com.zalberio.midev.service.geometry.v1.BufferRequest;
import com.zalberio.midev.service.geometry.v1.BufferResponse;
import com.zalberio.midev.service.geometry.v1.ContainsRequest;
import com.zalberio.midev.service.geometry.v1.ContainsResponse;
import com.zalberio.midev.service.geometry.v1.ConvexHullRequest;
import com.zalberio.midev.service.geometry.v1.ConvexHullResponse;
import com.zalberio.midev.service.geometry.v1.CoordSysTransformRequest;
import com.zalberio.midev.service.geometry.v1.CoordSysTransformResponse;
import com.zalberio.midev.service.geometry.v1.CoordSysTransformsRequest;
import com.zalberio.midev.service.geometry.v1.CoordSysTransformsResponse;
import com.zalberio.midev.service.geometry.v1.DifferenceRequest;
import com.zalberio.midev.service.geometry.v1.DifferenceResponse;
import com.zalberio.midev.service.geometry.v1.DistanceRequest;
import com.zalberio.midev.service.geometry.v1.DistanceResponse;
import com.zalberio.midev.service.geometry.v1.EnvelopeRequest;
import com.zalberio.midev.service.geometry.v1.EnvelopeResponse;
import com.zalberio.midev.service.geometry.v1.EnvelopesIntersectRequest;
import com.zalberio.midev.service.geometry.v1.EnvelopesIntersectResponse;
import com.zalberio.midev.service.geometry.v1.EquivalentSrsNameRequest;
import com.zalberio.midev.service.geometry.v1.EquivalentSrsNameResponse;
import com.zalberio.midev.service.geometry.v1.GetCentroidRequest;
import com.zalberio.midev.service.geometry.v1.GetCentroidResponse;
import com.zalberio.midev.service.geometry.v1.IntersectionRequest;
import com.zalberio.midev.service.geometry.v1.IntersectionResponse;
import com.zalberio.midev.service.geometry.v1.IntersectsRequest;
import com.zalberio.midev.service.geometry.v1.IntersectsResponse;
import com.zalberio.midev.service.geometry.v1.IsGeometryValidRequest;
import com.zalberio.midev.service.geometry.v1.IsGeometryValidResponse;
import com.zalberio.midev.service.geometry.v1.IsSupportedCoordSysRequest;
import com.zalberio.midev.service.geometry.v1.IsSupportedCoordSysResponse;
import com.zalberio.midev.service.geometry.v1.LengthRequest;
import com.zalberio.midev.service.geometry.v1.LengthResponse;
import com.zalberio.midev.service.geometry.v1.ListCodeSpacesRequest;
import com.zalberio.midev.service.geometry.v1.ListCodeSpacesResponse;
import com.zalberio.midev.service.geometry.v1.ListCoordSysByCodeSpaceRequest;
import com.zalberio.midev.service.geometry.v1.ListCoordSysByCodeSpaceResponse;
import com.zalberio.midev.service.geometry.v1.PerimeterRequest;
import com.zalberio.midev.service.geometry.v1.PerimeterResponse;
import com.zalberio.midev.service.geometry.v1.SymDifferenceRequest;
import com.zalberio.midev.service.geometry.v1.SymDifferenceResponse;
import com.zalberio.midev.service.geometry.v1.UnionRequest;
import com.zalberio.midev.service.geometry.v1.UnionResponse;
import com.zalberio.midev.service.geometry.v1.WithinRequest;
import com.zalberio.midev.service.geometry.v1.WithinResponse;
import com.zalberio.midev.service.unit.jaxb.UnitMarshaller;
import com.zalberio.midev.service.unit.jaxb.UnitUnmarshaller;
import com.zalberio.midev.service.units.v1.DistanceUnit;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.Offset;
import com.zalberio.midev.util.AbstractMapInfoException;
import com.zalberio.midev.util.AbstractMapInfoRuntimeException;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.util.LogExceptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Implementation for the GeometryService client.
 *
 */
@LogExceptions
public class GeometryServiceProxy implements IGeometryServiceProxy {

    /** This field holds the logger. */
    private static final Logger LOG = LoggerFactory.getLogger(GeometryServiceProxy.class);

    /**
     *
     * This operation creates a buffered point, line or polygon of the specified units and resolution.
     * The response is a polygon geometry.
     *
     *
     * @param request
     *            BufferRequest
     * @return BufferResponse
     * @exception ServiceException
     */
    @Override
    public BufferResponse buffer(final BufferRequest request) throws ServiceException {
        // The response is built before the try block so the request id is set no matter which step
        // later fails.
        BufferResponse response = new BufferResponse();
        response.setId(request.getId());
        try {
            // The null check runs before the LegacyText check and unmarshalling. The LegacyText
            // test passes null through, so without this check a missing geometry would reach the
            // unmarshaller instead of being reported as E012001.
            checkIsNullGeometry(request.getGeometry());
            checkIsSupportedGeometry(request.getGeometry());
            IGeometry igeom = getIGeometry(request.getGeometry());

            // The distance is required. Without it the buffer has no size, and the getUom call
            // below would fail with a NullPointerException that maps to a generic fault instead of
            // E012003.
            if (request.getDistance() == null) {
                throw new GeometryRuntimeException("E012003");
            }
            // getLinearUnit throws E012009 when the unit is absent and E013001 when the unit
            // cannot be unmarshalled.
            LinearUnit unit = getLinearUnit(request.getDistance().getUom());
            // The resolution goes to the engine as given; no range check is made here.
            int resolution = request.getResolution();
            // The geometry is converted before buffering, so the buffer distance is applied in the
            // target coordinate system and the result already comes back in it.
            if (request.getResponseSrsName() != null) {
                CoordSys targetCoordSys = AdapterUtilities.getCoordSys(request.getResponseSrsName());
                igeom = GeometryUtilities.convertIfNecessary(igeom, targetCoordSys);
            }
            // The request's numeric distance is paired with its unmarshalled unit, so a value of
            // 100 is 100 of that unit, not of the geometry's own units.
            Offset length = new Offset(request.getDistance().getValue(), unit);

            // If the marshalled result is not a FeatureGeometry, the cast on the next line throws
            // ClassCastException, and that exception is mapped to the catch-all fault E019001.
            IFeatureGeometry bufferedGeom = GeometryService.buffer(igeom, length, resolution);

            // marshalling
            response.setGeometry((FeatureGeometry) getGeometry(bufferedGeom));
        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }

        return response;
    }

    /**
     *
     * This operation creates an envelope for the specified point, line or polygon. By default, the
     * minimum bounding rectangle is returned in the geometry's coordinate system. Use the optional
     * srsName parameter to request a transformation to another coordinate system.
     *
     * @param request
     *            EnvelopeRequest
     * @return EnvelopeResponse
     * @exception ServiceException
     */
    @Override
    public EnvelopeResponse envelope(final EnvelopeRequest request) throws ServiceException {

        EnvelopeResponse response = new EnvelopeResponse();
        response.setId(request.getId());
        try {
            checkIsNullGeometry(request.getGeometry());
            checkIsSupportedGeometry(request.getGeometry());
            IGeometry igeom = getIGeometry(request.getGeometry());

            // Converting before computing the envelope makes the rectangle's bounds lie in the
            // target system. Without a response name, the rectangle stays in the geometry's own
            // system.
            if (request.getResponseSrsName() != null) {
                CoordSys targetCoordSys = AdapterUtilities.getCoordSys(request.getResponseSrsName());
                igeom = GeometryUtilities.convertIfNecessary(igeom, targetCoordSys);
            }

            // The cast to Envelope below depends on the marshaller producing that wire type for an
            // IRectangle.
            IRectangle envelope = GeometryService.envelope(igeom);

            // marshalling
            response.setEnvelope((Envelope) getGeometry(envelope));

        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }
        return response;

    }

    /**
     * Unions all geometries of the request's list. Unlike the other geometry operations, the
     * coordinate conversion is applied to the result after the engine call, not to the inputs.
     */
    @Override
    public UnionResponse union(final UnionRequest request) throws ServiceException {

        UnionResponse response = new UnionResponse();
        response.setId(request.getId());
        try {
            GeometryList geomList = request.getGeometryList();
            // The GeometryList overload rejects a null wrapper as well as a null or empty inner
            // list, all with E012001.
            checkIsNullGeometry(geomList);
            // Every element is checked, so a single LegacyText anywhere in the list fails the
            // whole union with E012002.
            checkIsSupportedGeometry(geomList.getGeometry());
            List<IGeometry> igeomlist = getIGeometryList(geomList.getGeometry());
            IFeatureGeometry result = GeometryService.union(igeomlist);

            // The conversion is skipped when the engine returns null, so a null union result is
            // never passed to convertIfNecessary.
            if (request.getResponseSrsName() != null && result != null) {
                CoordSys targetCoordSys = AdapterUtilities.getCoordSys(request.getResponseSrsName());
                // The cast back to IFeatureGeometry assumes that conversion keeps the
                // feature-geometry type of the union result.
                result = (IFeatureGeometry) GeometryUtilities.convertIfNecessary(result, targetCoordSys);
            }

            // marshalling
            response.setGeometry((FeatureGeometry) getGeometry(result));

        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }
        return response;

    }

    @Override
    public IntersectionResponse intersection(final IntersectionRequest request) throws ServiceException {

        IntersectionResponse response = new IntersectionResponse();
        response.setId(request.getId());
        try {
            // Both geometries are fully checked before either one is unmarshalled, so a null or
            // LegacyText second geometry fails before any conversion work is done.
            checkIsNullGeometry(request.getFirstGeometry());
            checkIsSupportedGeometry(request.getFirstGeometry());

            checkIsNullGeometry(request.getSecondGeometry());
            checkIsSupportedGeometry(request.getSecondGeometry());

            IGeometry igeom1 = getIGeometry(request.getFirstGeometry());
            IGeometry igeom2 = getIGeometry(request.getSecondGeometry());

            // Both inputs are converted to the same target, so the engine intersects them in one
            // coordinate system. Without a response name, each input keeps its own system.
            if (request.getResponseSrsName() != null) {
                CoordSys targetCoordSys = AdapterUtilities.getCoordSys(request.getResponseSrsName());
                igeom1 = GeometryUtilities.convertIfNecessary(igeom1, targetCoordSys);
                igeom2 = GeometryUtilities.convertIfNecessary(igeom2, targetCoordSys);
            }

            // The intersection result is marshalled as-is; no further conversion follows.
            IFeatureGeometry result = GeometryService.intersection(igeom1, igeom2);

            // marshalling
            response.setGeometry((FeatureGeometry) getGeometry(result));

        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }
        return response;

    }

    /**
     * Same flow as envelope: check, unmarshal, optionally convert the input, and then compute the
     * hull.
     */
    @Override
    public ConvexHullResponse convexHull(final ConvexHullRequest request) throws ServiceException {

        ConvexHullResponse response = new ConvexHullResponse();
        response.setId(request.getId());
        try {
            checkIsNullGeometry(request.getGeometry());
            checkIsSupportedGeometry(request.getGeometry());
            IGeometry igeom = getIGeometry(request.getGeometry());

            // The hull is computed after conversion, so its vertices are expressed in the target
            // system.
            if (request.getResponseSrsName() != null) {
                CoordSys targetCoordSys = AdapterUtilities.getCoordSys(request.getResponseSrsName());
                igeom = GeometryUtilities.convertIfNecessary(igeom, targetCoordSys);
            }

            IFeatureGeometry result = GeometryService.convexHull(igeom);

            // marshalling
            response.setGeometry((FeatureGeometry) getGeometry(result));

        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }
        return response;

    }

    /**
     * The first and second request geometries are passed to the engine in that order. A difference
     * is not symmetric, so swapping them changes the result.
     */
    @Override
    public DifferenceResponse difference(final DifferenceRequest request) throws ServiceException {

        DifferenceResponse response = new DifferenceResponse();
        response.setId(request.getId());
        try {
            checkIsNullGeometry(request.getFirstGeometry());
            checkIsSupportedGeometry(request.getFirstGeometry());

            checkIsNullGeometry(request.getSecondGeometry());
            checkIsSupportedGeometry(request.getSecondGeometry());

            IGeometry igeom1 = getIGeometry(request.getFirstGeometry());
            IGeometry igeom2 = getIGeometry(request.getSecondGeometry());

            // Both inputs are converted to the same target system before the difference is taken.
            if (request.getResponseSrsName() != null) {
                CoordSys targetCoordSys = AdapterUtilities.getCoordSys(request.getResponseSrsName());
                igeom1 = GeometryUtilities.convertIfNecessary(igeom1, targetCoordSys);
                igeom2 = GeometryUtilities.convertIfNecessary(igeom2, targetCoordSys);
            }

            IFeatureGeometry differenceGeom = GeometryService.difference(igeom1, igeom2);
            // marshalling
            response.setGeometry((FeatureGeometry) getGeometry(differenceGeom));

        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }
        return response;

    }

    /**
     * Unlike the geometry-returning operations, this one reads no response coordinate system. The
     * distance is measured between the geometries as unmarshalled.
     */
    @Override
    public DistanceResponse distance(final DistanceRequest request) throws ServiceException {

        DistanceResponse response = new DistanceResponse();
        response.setId(request.getId());
        try {
            checkIsNullGeometry(request.getFirstGeometry());
            checkIsSupportedGeometry(request.getFirstGeometry());

            checkIsNullGeometry(request.getSecondGeometry());
            checkIsSupportedGeometry(request.getSecondGeometry());

            IGeometry igeom1 = getIGeometry(request.getFirstGeometry());
            IGeometry igeom2 = getIGeometry(request.getSecondGeometry());
            // The distance unit is required; a missing unit fails with E012009 before any
            // measuring starts.
            LinearUnit unit = getLinearUnit(request.getDistanceUnit());
            // The computation type defaults from the first geometry's coordinate system; the
            // second geometry's system plays no part in the choice.
            ComputationType comptype = getComputationType(igeom1, request.getComputationType());
            Length result = GeometryService.distance(igeom1, igeom2, comptype);
            // The engine's length is re-expressed in the requested unit. For example, a result of
            // 1500 in metres converted to a kilometre unit becomes 1.5.
            result = Length.convert(result, unit);

            response.setDistance(UnitMarshaller.marshal(result));
        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }
        return response;
    }

    @Override
    public SymDifferenceResponse symDifference(final SymDifferenceRequest request) throws ServiceException {
        SymDifferenceResponse response = new SymDifferenceResponse();
        response.setId(request.getId());
        try {
            checkIsNullGeometry(request.getFirstGeometry());
            checkIsSupportedGeometry(request.getFirstGeometry());

            checkIsNullGeometry(request.getSecondGeometry());
            checkIsSupportedGeometry(request.getSecondGeometry());

            IGeometry igeom1 = getIGeometry(request.getFirstGeometry());
            IGeometry igeom2 = getIGeometry(request.getSecondGeometry());

            // The order of the two inputs carries through to the engine. Both are converted to the
            // target system first, so the symmetric difference is computed in one system.
            if (request.getResponseSrsName() != null) {
                CoordSys targetCoordSys = AdapterUtilities.getCoordSys(request.getResponseSrsName());
                igeom1 = GeometryUtilities.convertIfNecessary(igeom1, targetCoordSys);
                igeom2 = GeometryUtilities.convertIfNecessary(igeom2, targetCoordSys);
            }

            IFeatureGeometry symDifferenceGeom = GeometryService.symDifference(igeom1, igeom2);
            // marshalling
            response.setGeometry((FeatureGeometry) getGeometry(symDifferenceGeom));
        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }

        return response;

    }

    /**
     * Transforms one geometry into the response coordinate system. Unlike the other operations, it
     * does not reject LegacyText input.
     */
    @Override
    public CoordSysTransformResponse coordSysTransform(final CoordSysTransformRequest request) throws ServiceException {
        CoordSysTransformResponse response = new CoordSysTransformResponse();
        response.setId(request.getId());
        try {
            checkIsNullGeometry(request.getGeometry());
            IGeometry igeom = getIGeometry(request.getGeometry());

            // The target name is checked after unmarshalling, so an unreadable geometry is
            // reported before a missing target name (E012004).
            if (request.getResponseSrsName() == null) {
                throw new GeometryRuntimeException("E012004");
            }

            // Unsupported target names are rejected before any transformation is tried. The
            // UnknownSRSNameException thrown here is the unqualified class from this package.
            boolean isValid = GeometryService.isSupportedCoordSys(request.getResponseSrsName());
            if (!isValid) {
                throw new UnknownSRSNameException(request.getResponseSrsName());
            }

            IGeometry result = GeometryService.coordsysTranform(igeom, request.getResponseSrsName());
            // The transformed engine geometry is marshalled back to its wire type; no cast is
            // applied, so any geometry type is accepted.
            response.setGeometry(getGeometry(result));
        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }

        return response;
    }

    /**
     * The REST variant receives an engine geometry directly. It uses the IGeometry null check and
     * skips both unmarshalling and marshalling.
     */
    @Override
    public CoordSysTransformRestResponse coordSysTransformREST(final CoordSysTransformRestRequest request) throws ServiceException {
        CoordSysTransformRestResponse response = new CoordSysTransformRestResponse();
        response.setId(request.getId());
        try {
            checkIsNullGeometry(request.getGeometry());
            if (request.getResponseSrsName() == null) {
                throw new GeometryRuntimeException("E012004");
            }

            boolean isValid = GeometryService.isSupportedCoordSys(request.getResponseSrsName());
            if (!isValid) {
                throw new UnknownSRSNameException(request.getResponseSrsName());
            }

            IGeometry iGeometry = GeometryService.coordsysTranform(request.getGeometry(), request.getResponseSrsName());
            // The response holds the engine geometry object returned by the transform.
            response.setGeometry(iGeometry);
        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }

        return response;
    }

    @Override
    public CoordSysTransformsResponse coordSysTransforms(final CoordSysTransformsRequest request) throws ServiceException {

        CoordSysTransformsResponse response = new CoordSysTransformsResponse();
        response.setId(request.getId());
        try {
            // The list overload rejects a null or empty list with E012001. All elements are
            // unmarshalled before the target name is validated.
            checkIsNullGeometry(request.getGeometry());
            List<IGeometry> igeomlist = getIGeometryList(request.getGeometry());

            if (request.getResponseSrsName() == null) {
                throw new GeometryRuntimeException("E012004");
            }

            boolean isValid = GeometryService.isSupportedCoordSys(request.getResponseSrsName());
            if (!isValid) {
                throw new UnknownSRSNameException(request.getResponseSrsName());
            }

            // Each transformed geometry is added, in input order, to the list obtained from the
            // response. If any element fails, the whole call fails and no partial list is
            // returned.
            List<Geometry> results = response.getGeometry();
            for (IGeometry geom : igeomlist) {
                results.add(getGeometry(GeometryService.coordsysTranform(geom, request.getResponseSrsName())));
            }

        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }

        return response;
    }

    @Override
    public AreaResponse area(final AreaRequest request) throws ServiceException {
        AreaResponse response = new AreaResponse();
        response.setId(request.getId());
        try {
            checkIsNullGeometry(request.getGeometry());
            checkIsSupportedGeometry(request.getGeometry());
            IGeometry igeom = getIGeometry(request.getGeometry());
            // The area unit is required; a missing unit fails with E012010, and an unreadable one
            // with E013001.
            AreaUnit unit = getAreaUnit(request.getAreaUnit());
            ComputationType comptype = getComputationType(igeom, request.getComputationType());
            // The engine returns the area in its own unit.
            Area result = GeometryService.area(igeom, comptype);
            // getValue(unit) converts the engine value, and the new Area pairs that number with
            // the requested unit. For example, 2,000,000 square metres requested in square
            // kilometres becomes Area(2.0, square kilometre).
            Area area = new Area(result.getValue(unit), unit);

            response.setArea(UnitMarshaller.marshal(area));
        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }
        return response;
    }

    @Override
    public LengthResponse length(final LengthRequest request) throws ServiceException {
        LengthResponse response = new LengthResponse();
        response.setId(request.getId());
        try {
            checkIsNullGeometry(request.getGeometry());
            checkIsSupportedGeometry(request.getGeometry());
            IGeometry igeom = getIGeometry(request.getGeometry());
            // The length unit is required; its absence fails with E012009.
            LinearUnit unit = getLinearUnit(request.getLengthUnit());
            ComputationType comptype = getComputationType(igeom, request.getComputationType());
            Length result = GeometryService.length(igeom, comptype);
            // The length is converted after measuring, so the computation type affects only how it
            // is measured, not the output unit.
            result = Length.convert(result, unit);

            response.setLength(UnitMarshaller.marshal(result));

        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }

        return response;
    }

    @Override
    public PerimeterResponse perimeter(final PerimeterRequest request) throws ServiceException {
        PerimeterResponse response = new PerimeterResponse();
        response.setId(request.getId());
        try {
            checkIsNullGeometry(request.getGeometry());
            checkIsSupportedGeometry(request.getGeometry());
            IGeometry igeom = getIGeometry(request.getGeometry());
            // The perimeter uses the same unit and computation-type rules as length and differs
            // only in the engine call.
            LinearUnit unit = getLinearUnit(request.getLengthUnit());
            ComputationType comptype = getComputationType(igeom, request.getComputationType());
            Length result = GeometryService.perimeter(igeom, comptype);
            result = Length.convert(result, unit);

            response.setLength(UnitMarshaller.marshal(result));

        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }
        return response;
    }

    @Override
    public ContainsResponse contains(final ContainsRequest request) throws ServiceException {
        ContainsResponse response = new ContainsResponse();
        response.setId(request.getId());
        try {
            checkIsNullGeometry(request.getFirstGeometry());
            checkIsSupportedGeometry(request.getFirstGeometry());

            checkIsNullGeometry(request.getSecondGeometry());
            checkIsSupportedGeometry(request.getSecondGeometry());

            IGeometry igeom1 = getIGeometry(request.getFirstGeometry());
            IGeometry igeom2 = getIGeometry(request.getSecondGeometry());
            // No conversion to a shared coordinate system is done here; the geometries are passed
            // as unmarshalled, first then second.
            boolean result = GeometryService.contains(igeom1, igeom2);
            response.setContains(result);

        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }

        return response;
    }

    @Override
    public IntersectsResponse intersects(final IntersectsRequest request) throws ServiceException {
        IntersectsResponse response = new IntersectsResponse();
        response.setId(request.getId());
        try {
            checkIsNullGeometry(request.getFirstGeometry());
            checkIsSupportedGeometry(request.getFirstGeometry());

            checkIsNullGeometry(request.getSecondGeometry());
            checkIsSupportedGeometry(request.getSecondGeometry());

            IGeometry igeom1 = getIGeometry(request.getFirstGeometry());
            IGeometry igeom2 = getIGeometry(request.getSecondGeometry());
            // The inputs are tested in their own coordinate systems; the request carries no
            // response coordinate system.
            boolean result = GeometryService.intersects(igeom1, igeom2);
            response.setIntersects(result);

        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }

        return response;
    }

    @Override
    public WithinResponse within(final WithinRequest request) throws ServiceException {

        WithinResponse response = new WithinResponse();
        response.setId(request.getId());
        try {
            checkIsNullGeometry(request.getFirstGeometry());
            checkIsSupportedGeometry(request.getFirstGeometry());

            checkIsNullGeometry(request.getSecondGeometry());
            checkIsSupportedGeometry(request.getSecondGeometry());

            IGeometry igeom1 = getIGeometry(request.getFirstGeometry());
            IGeometry igeom2 = getIGeometry(request.getSecondGeometry());
            // The first geometry is passed first, so the answer depends on the order of the
            // request's geometries.
            boolean result = GeometryService.within(igeom1, igeom2);
            response.setWithin(result);

        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }

        return response;
    }

    @Override
    public EnvelopesIntersectResponse envelopesIntersect(final EnvelopesIntersectRequest request) throws ServiceException {
        EnvelopesIntersectResponse response = new EnvelopesIntersectResponse();
        response.setId(request.getId());
        try {
            checkIsNullGeometry(request.getFirstGeometry());
            checkIsSupportedGeometry(request.getFirstGeometry());

            checkIsNullGeometry(request.getSecondGeometry());
            checkIsSupportedGeometry(request.getSecondGeometry());

            IGeometry igeom1 = getIGeometry(request.getFirstGeometry());
            IGeometry igeom2 = getIGeometry(request.getSecondGeometry());
            // The test is delegated with both geometries in their own systems, after the same null
            // and LegacyText checks as the other predicates.
            boolean result = GeometryService.envelopesIntersect(igeom1, igeom2);
            response.setEnvelopesIntersect(result);

        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }

        return response;

    }

    @Override
    public ListCodeSpacesResponse listCodeSpaces(final ListCodeSpacesRequest request) throws ServiceException {
        ListCodeSpacesResponse response = new ListCodeSpacesResponse();
        response.setId(request.getId());
        try {
            List<String> codeSpaces = GeometryService.listCodeSpaces();
            // Every code space the engine reports is copied into the response's list.
            response.getCodeSpace().addAll(codeSpaces);

        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }

        return response;
    }

    @Override
    public ListCoordSysByCodeSpaceResponse listCoordSysByCodeSpace(final ListCoordSysByCodeSpaceRequest request)
            throws ServiceException {
        ListCoordSysByCodeSpaceResponse response = new ListCoordSysByCodeSpaceResponse();
        response.setId(request.getId());
        try {
            String space = request.getCodeSpace();

            // A missing code space fails with E012006 before the engine is queried.
            if (space == null) {
                throw new GeometryRuntimeException("E012006");
            }

            List<String> codeSpaces = GeometryService.listCodeSpaces();

            // An unknown space fails with E012007, which carries the requested name, so a typo is
            // reported instead of returning an empty list.
            if (!codeSpaces.contains(space)) {
                throw new GeometryRuntimeException("E012007", space);
            }

            // The response lists coordinate systems in this set's iteration order.
            Set<CoordSys> sortedSet = GeometryService.listCoordSysByCodeSpace(space);

            // uses the CoordSys class that belongs to the Geometry Service
            List<com.zalberio.midev.service.geometry.v1.CoordSys> coordsysList = response.getCoordSys();

            Code code;
            // Without a request locale, the JVM default is used. Otherwise the locale string
            // becomes the language of a new Locale, which selects the display names.
            Locale locale = (request.getLocale() == null ? Locale.getDefault() : new Locale(request.getLocale()));
            for (CoordSys coordsys : sortedSet) {
                // Only the first code in this space becomes the srs name. A coordinate system with
                // no code in the space is skipped, not reported.
                code = coordsys.getCodes().getFirstCode(space);
                if (code != null) {
                    com.zalberio.midev.service.geometry.v1.CoordSys csys = new com.zalberio.midev.service.geometry.v1.CoordSys();
                    csys.setSrsName(code.toString());
                    csys.setCoordSysType(coordsys.getType().toString());
                    csys.setDisplayName(coordsys.getDisplayName(locale));
                    coordsysList.add(csys);
                }
            }

        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }

        return response;
    }

    @Override
    public IsSupportedCoordSysResponse isSupportedCoordSys(final IsSupportedCoordSysRequest request) throws ServiceException {
        IsSupportedCoordSysResponse response = new IsSupportedCoordSysResponse();
        response.setId(request.getId());
        try {
            String srsname = request.getSrsName();
            // Only null is rejected here with E012008; an empty string is passed to the engine,
            // unlike in equivalentSrsName.
            if (srsname == null) {
                throw new GeometryRuntimeException("E012008");
            }

            boolean isSupported = GeometryService.isSupportedCoordSys(srsname);
            response.setIsSupported(isSupported);

        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }

        return response;

    }

    @Override
    public EquivalentSrsNameResponse equivalentSrsName(final EquivalentSrsNameRequest request) throws ServiceException {
        EquivalentSrsNameResponse response = new EquivalentSrsNameResponse();
        response.setId(request.getId());
        try {
            String srsName = request.getSrsName();
            // StringUtils.isEmpty rejects both null and an empty string, so either one yields
            // E012008.
            if (StringUtils.isEmpty(srsName)) {
                throw new GeometryRuntimeException("E012008");
            }

            String codeSpace = request.getCodeSpace();
            // A missing or empty code space yields E012006, the same code listCoordSysByCodeSpace
            // uses.
            if (StringUtils.isEmpty(codeSpace)) {
                throw new GeometryRuntimeException("E012006");
            }

            String responseSrsName = GeometryService.equivalentSrsName(srsName, codeSpace);
            response.setSrsName(responseSrsName);

        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }

        return response;

    }

    @Override
    public IsGeometryValidResponse isGeometryValid(final IsGeometryValidRequest request) throws ServiceException {

        IsGeometryValidResponse response = new IsGeometryValidResponse();
        response.setId(request.getId());

        try {
            checkIsNullGeometry(request.getGeometry());
            checkIsSupportedGeometry(request.getGeometry());
            IGeometry igeom = getIGeometry(request.getGeometry());

            // assertValidGeometry signals an invalid geometry by throwing, so the next line is
            // reached only when validation passes.
            GeometryService.assertValidGeometry(igeom);
            response.setIsValid(true);

        } catch (InvalidGeometryException ex) {
            // An invalid geometry is a normal result, not a fault. The localized message is
            // returned, and setIsValid(true) is never reached. This catch must stay before the
            // general one, or validation errors would become service faults.
            response.setValidationError(ex.getLocalizedMessage());

        } catch (Exception ex) {
            throwServiceException(ex, request.getLocale());
        }

        return response;

    }

    @Override
    public GetCentroidResponse getCentroid(final GetCentroidRequest request) throws ServiceException {

        GetCentroidResponse response = new GetCentroidResponse();
        response.setId(request.getId());

        try {
            Geometry geom = request.getGeometry();
            checkIsNullGeometry(geom);
            checkIsSupportedGeometry(geom);
            IGeometry iGeometry = getIGeometry(geom);

            // transform response geometry
            String responseSrsName =  request.getResponseSrsName();
            if (responseSrsName != null) {
                CoordSys targetCoordSys = AdapterUtilities.getCoordSys(responseSrsName);
                iGeometry = GeometryUtilities.convertIfNecessary(iGeometry, targetCoordSys);
            }

            // The representative point is read from a feature geometry, so the possibly converted
            // geometry is first turned into one.
            IFeatureGeometry featureGeometry = GeometryUtilities.convertToFeatureGeometry(iGeometry);
            DirectPosition dp = featureGeometry.getRepresentativePoint();
            // The point is marshalled with the feature geometry's coordinate system, so it is
            // labelled with the converted system when a response name was given.
            response.setPoint(GeometryMarshaller.marshal(dp, featureGeometry.getCoordSys()));

        } catch (Exception e) {
            throwServiceException(e, request.getLocale());
        }
        return response;
    }

    @Override
    public CoordSys parseWKT(final String wktString) throws ServiceException {
        // throwServiceException always throws, so this method either returns the parsed coordinate
        // system or throws; the null initial value is never returned after a failure.
        CoordSys retval = null;
        try {
            retval = WKTCoordSysParser.parse(wktString);
        } catch (Exception ex) {
            // No request exists here, so null is passed as the locale for the fault.
            throwServiceException(ex, null);
        }
        return retval;
    }

    /**
     * Starts from the default for the geometry's coordinate system and overrides it only when the
     * request names CARTESIAN or SPHERICAL. A null request value keeps the default, so a system
     * whose default is spherical yields SPHERICAL when the request gives none.
     */
    private ComputationType getComputationType(final IGeometry geom, final com.zalberio.midev.service.geometry.v1.ComputationType ctype) {

        ComputationType comptype = GeometryUtilities.getDefaultComputationType(geom.getCoordSys());

        if (com.zalberio.midev.service.geometry.v1.ComputationType.CARTESIAN.equals(ctype)) {
            comptype = ComputationType.CARTESIAN;
        } else if (com.zalberio.midev.service.geometry.v1.ComputationType.SPHERICAL.equals(ctype)) {
            comptype = ComputationType.SPHERICAL;

        }
        return comptype;
    }

    /**
     * Each null-check overload reports a missing geometry with the same code E012001. The compiler
     * picks the overload from the argument's static type.
     */
    private void checkIsNullGeometry(final Geometry geometry) {

        if (geometry == null) {
            throw new GeometryRuntimeException("E012001");
        }
    }

    private void checkIsNullGeometry(final IGeometry geometry) {

        if (geometry == null) {
            throw new GeometryRuntimeException("E012001");
        }
    }

    /**
     * An empty list counts as missing, so a list with zero geometries fails the same way as a null
     * one.
     */
    private void checkIsNullGeometry(final List<Geometry> geomlist) {

        if ((geomlist == null) || (geomlist.size() == 0)) {
            throw new GeometryRuntimeException("E012001");
        }

    }

    /**
     * Checks the wrapper first, then its inner list through the list overload, so a wrapper
     * holding an empty list is also rejected.
     */
    private void checkIsNullGeometry(final GeometryList geomlist) {

        if (geomlist == null) {
            throw new GeometryRuntimeException("E012001");
        }

        checkIsNullGeometry(geomlist.getGeometry());
    }

    /**
     * Only LegacyText is refused, with E012002. A null argument passes because instanceof is false
     * for null, which is why callers run the null check first.
     */
    private void checkIsSupportedGeometry(final Geometry geometry) {

        if (geometry instanceof LegacyText) {
            throw new GeometryRuntimeException("E012002");
        }
    }

    /**
     * The loop dereferences the list, so callers must pass a non-null list; the null checks that
     * run first ensure this.
     */
    private void checkIsSupportedGeometry(final List<Geometry> geomlist) {

        for (Geometry geom : geomlist) {
            if (geom instanceof LegacyText) {
                throw new GeometryRuntimeException("E012002");
            }
        }
    }

    /**
     * Converts a wire distance unit. Any unmarshalling failure becomes E013001 carrying the
     * offending unit value, and the original exception is not attached as a cause.
     */
    private LinearUnit getLinearUnit(final DistanceUnit dunit) {

        if (dunit != null) {
            try {
                return UnitUnmarshaller.unmarshal(dunit);
            } catch (Exception ex) {
                throw new GeometryRuntimeException("E013001", dunit);
            }
        }
        // Reached only when the unit is null, so a missing unit yields E012009, distinct from an
        // unreadable one.
        throw new GeometryRuntimeException("E012009");

    }

    private AreaUnit getAreaUnit(final com.zalberio.midev.service.units.v1.AreaUnit aunit) {
        if (aunit != null) {
            try {
                return UnitUnmarshaller.unmarshal(aunit);
            } catch (Exception ex) {
                throw new GeometryRuntimeException("E013001", aunit);
            }
        }

        // Reached only for a null area unit, giving E012010 instead of the linear-unit code.
        throw new GeometryRuntimeException("E012010");
    }

    private IGeometry getIGeometry(final Geometry geom) {

        return GeometryUnmarshaller.unmarshal(geom);
    }

    /**
     * The output list is pre-sized to the input and keeps the input order, one engine geometry per
     * wire geometry.
     */
    private List<IGeometry> getIGeometryList(final List<Geometry> geoms) {
        List<IGeometry> geomList = new ArrayList<IGeometry>(geoms.size());
        for (Geometry geom : geoms) {
            geomList.add(GeometryUnmarshaller.unmarshal(geom));
        }
        return geomList;
    }

    private Geometry getGeometry(final IGeometry geom) {

        return GeometryMarshaller.marshal(geom);
    }

    /**
     * Always throws; it never returns normally, so the return statements after each caller's catch
     * block run only on success. The debug log records the exception before unwinding, so the log
     * keeps the outer wrapper that the fault drops.
     */
    private void throwServiceException(Exception ex, final String locale) throws ServiceException {
        MapInfoDeveloperException fault;

        if (LOG.isDebugEnabled()) {
            LOG.debug(ex.getMessage(), ex);
        }

        // Important! The inner exception can be any type of exception so
        // ensure that exceptions are converted and unrolled.
        ex = unwind(ex);

        // The checks run in order from most specific to catch-all. For example, a plain
        // NullPointerException has no cause, is not from a com.zalberio.midev class, and is
        // neither IllegalArgumentException nor UnsupportedOperationException, so it ends at
        // E019001.
        if (ex instanceof com.zalberio.midev.coordsys.UnknownSRSNameException) {
            // The coordsys-layer exception is rebuilt as this package's UnknownSRSNameException
            // with the same srs name, so it produces the same fault as the checks in the transform
            // operations.
            UnknownSRSNameException unknownSRSNameException =
                    new UnknownSRSNameException(((com.zalberio.midev.coordsys.UnknownSRSNameException) ex).getSrsName());
            fault = unknownSRSNameException.getEnvinsaException(locale);
        } else if (ex instanceof EnvinsaRuntimeException) {
            fault = ((EnvinsaRuntimeException) ex).getEnvinsaException(locale);
        } else if (ex instanceof AbstractMapInfoRuntimeException || ex instanceof AbstractMapInfoException) {
            fault = new GeometryRuntimeException("E014001", ex, new Object[] { ex.getMessage() }).getEnvinsaException(locale);
        } else if (ex.getClass().getName().startsWith("com.zalberio.midev")) {
            fault = new GeometryRuntimeException("E014001", ex, new Object[] { ex.getMessage() }).getEnvinsaException(locale);
        } else if (ex instanceof IllegalArgumentException) {
            fault = new GeometryRuntimeException("E014001", ex, new Object[] { ex.getMessage() }).getEnvinsaException(locale);
        } else if (ex instanceof UnsupportedOperationException) {
            fault = new GeometryRuntimeException("E013006", ex, new Object[] { ex.getMessage() }).getEnvinsaException(locale);
        } else {
            fault = new GeometryRuntimeException("E019001", ex, new Object[] { ex.getMessage() }).getEnvinsaException(locale);
        }
        // The ServiceException carries the unwound exception's message and that exception as its
        // cause, not the wrapper that was originally caught.
        throw new ServiceException(ex.getMessage(), fault, ex);
    }

    private Exception unwind(Exception ex) {
        Exception exc = ex;
        // Descends only through RuntimeException layers whose cause is an Exception. For example,
        // RuntimeException wrapping IllegalArgumentException wrapping IOException unwinds to the
        // IOException, which then maps to E019001, not E014001. A cause that is an Error, or no
        // cause at all, stops the descent.
        while (exc instanceof RuntimeException && exc.getCause() instanceof Exception) {
            exc = (Exception) exc.getCause();
        }
        return exc;
    }

}
