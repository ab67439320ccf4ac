package com.zalberio.midev.service.geometry.ws.v1;

import com.zalberio.midev.coordsys.CoordSys;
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

/**
 * Geometry Service interface. All methods named by analogy to the GeometryServiceInterface operations.
 */
public interface IGeometryServiceProxy {

    /**
     * @see GeometryServiceInterface#area(com.zalberio.midev.service.geometry.v1.AreaRequest)
     */
    public AreaResponse area(AreaRequest request) throws ServiceException;

    /**
     * @see GeometryServiceInterface#buffer(com.zalberio.midev.service.geometry.v1.BufferRequest)
     */
    public BufferResponse buffer(BufferRequest request) throws ServiceException;

    /**
     * @see GeometryServiceInterface#contains(com.zalberio.midev.service.geometry.v1.ContainsRequest)
     */
    public ContainsResponse contains(ContainsRequest request) throws ServiceException;

    /**
     * @see GeometryServiceInterface#convexHull(com.zalberio.midev.service.geometry.v1.ConvexHullRequest)
     */
    public ConvexHullResponse convexHull(ConvexHullRequest request) throws ServiceException;

    /**
     * @see GeometryServiceInterface#coordSysTransform(com.zalberio.midev.service.geometry.v1.CoordSysTransformRequest)
     */
    public CoordSysTransformResponse coordSysTransform(CoordSysTransformRequest request)
            throws ServiceException;

    /**
     * A second 'REST-friendly' overloading of {@link GeometryServiceInterface#coordSysTransform(CoordSysTransformRequest)}.
     */
    public CoordSysTransformRestResponse coordSysTransformREST(CoordSysTransformRestRequest request)
            throws ServiceException;

    /**
     * @see GeometryServiceInterface#coordSysTransforms(com.zalberio.midev.service.geometry.v1.CoordSysTransformsRequest)
     */
    public CoordSysTransformsResponse coordSysTransforms(CoordSysTransformsRequest request)
            throws ServiceException;

    /**
     * @see GeometryServiceInterface#difference(com.zalberio.midev.service.geometry.v1.DifferenceRequest)
     */
    public DifferenceResponse difference(DifferenceRequest request) throws ServiceException;

    /**
     * @see GeometryServiceInterface#distance(com.zalberio.midev.service.geometry.v1.DistanceRequest)
     */
    public DistanceResponse distance(DistanceRequest request) throws ServiceException;

    /**
     * @see GeometryServiceInterface#envelope(com.zalberio.midev.service.geometry.v1.EnvelopeRequest)
     */
    public EnvelopeResponse envelope(EnvelopeRequest request) throws ServiceException;

    /**
     * @see GeometryServiceInterface#envelopesIntersect(com.zalberio.midev.service.geometry.v1.EnvelopesIntersectRequest)
     */
    public EnvelopesIntersectResponse envelopesIntersect(EnvelopesIntersectRequest request)
            throws ServiceException;

    /**
     * @see GeometryServiceInterface#equivalentSrsName(com.zalberio.midev.service.geometry.v1.EquivalentSrsNameRequest)
     */
    public EquivalentSrsNameResponse equivalentSrsName(EquivalentSrsNameRequest request)
            throws ServiceException;

    /**
     * @see GeometryServiceInterface#intersection(com.zalberio.midev.service.geometry.v1.IntersectionRequest)
     */
    public IntersectionResponse intersection(IntersectionRequest request) throws ServiceException;

    /**
     * @see GeometryServiceInterface#intersects(com.zalberio.midev.service.geometry.v1.IntersectsRequest)
     */
    public IntersectsResponse intersects(IntersectsRequest request) throws ServiceException;

    /**
     * @see GeometryServiceInterface#isGeometryValid(com.zalberio.midev.service.geometry.v1.IsGeometryValidRequest)
     */
    public IsGeometryValidResponse isGeometryValid(IsGeometryValidRequest request) throws ServiceException;

    /**
     * @see GeometryServiceInterface#isSupportedCoordSys(com.zalberio.midev.service.geometry.v1.IsSupportedCoordSysRequest)
     */
    public IsSupportedCoordSysResponse isSupportedCoordSys(IsSupportedCoordSysRequest request)
            throws ServiceException;

    /**
     * @see GeometryServiceInterface#length(com.zalberio.midev.service.geometry.v1.LengthRequest)
     */
    public LengthResponse length(LengthRequest request) throws ServiceException;

    /**
     * @see GeometryServiceInterface#listCodeSpaces(com.zalberio.midev.service.geometry.v1.ListCodeSpacesRequest)
     */
    public ListCodeSpacesResponse listCodeSpaces(ListCodeSpacesRequest request)
            throws ServiceException;

    /**
     * @see GeometryServiceInterface#listCoordSysByCodeSpace(com.zalberio.midev.service.geometry.v1.ListCoordSysByCodeSpaceRequest)
     */
    public ListCoordSysByCodeSpaceResponse listCoordSysByCodeSpace(ListCoordSysByCodeSpaceRequest request)
            throws ServiceException;

    /**
     * @see GeometryServiceInterface#perimeter(com.zalberio.midev.service.geometry.v1.PerimeterRequest)
     */
    public PerimeterResponse perimeter(PerimeterRequest request) throws ServiceException;

    /**
     * @see GeometryServiceInterface#symDifference(com.zalberio.midev.service.geometry.v1.SymDifferenceRequest)
     */
    public SymDifferenceResponse symDifference(SymDifferenceRequest request) throws ServiceException;

    /**
     * @see GeometryServiceInterface#union(com.zalberio.midev.service.geometry.v1.UnionRequest)
     */
    public UnionResponse union(UnionRequest request) throws ServiceException;

    /**
     * @see GeometryServiceInterface#within(com.zalberio.midev.service.geometry.v1.WithinRequest)
     */
    public WithinResponse within(WithinRequest request) throws ServiceException;

    /**
     * @see GeometryServiceInterface#getCentroid(com.zalberio.midev.service.geometry.v1.GetCentroidRequest)
     */
    public GetCentroidResponse getCentroid(GetCentroidRequest request) throws ServiceException;

    /**
     * Helper method that creates a {@code CoordSys} from a well known text {@code String}.
     *
     * @param coordSysWKT A {@code String} containing a well known text representation of a coordinate system
     * @return a {@code CoordSys} constructed from {@code coordSysWKT}
     * @throws ServiceException if there was an error parsing the WKT
     */
    CoordSys parseWKT(String coordSysWKT) throws ServiceException;

}
