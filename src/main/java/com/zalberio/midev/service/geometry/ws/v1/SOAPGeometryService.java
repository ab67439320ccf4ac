/*
 * Publishes the geometry operations as a SOAP web service endpoint and sends every operation to an
 * IGeometryServiceProxy supplied at construction. The @WebService annotation binds the class to
 * the GeometryServiceInterface endpoint contract and to the WSDL at the declared location, so the
 * operation signatures here must match that interface. Each operation method passes its request
 * object to the proxy method of the same name and returns the proxy's response without changes. No
 * exception is caught here, so a ServiceException or runtime exception from the proxy reaches the
 * caller as thrown. The only instance state is the proxy reference, set once in the constructor;
 * the two lifecycle hooks only log.
 */
package com.zalberio.midev.service.geometry.ws.v1;

import com.zalberio.midev.logging.Logger;
import com.zalberio.midev.logging.LoggerFactory;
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

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.jws.WebService;

/**
 * This class is intended to be used simply to expose the GeometryService as a SOAP service.
 */
@WebService(
        serviceName = "GeometryService",
        portName = "GeometryServiceInterface",
        endpointInterface = "com.zalberio.midev.service.geometry.ws.v1.GeometryServiceInterface",
        targetNamespace = "http://www.zalberio.com/midev/service/geometry/ws/v1",
        wsdlLocation = "WEB-INF/wsdl/GeometryService/geometry.wsdl")
public class SOAPGeometryService implements GeometryServiceInterface {

    /**
     * Shared by every instance and used only by the startup and shutdown hooks.
     */
    private static final Logger LOG = LoggerFactory.getLogger(SOAPGeometryService.class);

    /**
     * Target of every operation call; it is private, has no setter and is assigned only in the
     * constructor, so all requests handled by this instance reach the same proxy.
     */
    private IGeometryServiceProxy m_proxy;

    /**
     * Construct a new GeometryService using the specified proxy.
     * @param proxy the service proxy
     */
    public SOAPGeometryService(IGeometryServiceProxy proxy) {
        // The proxy is stored as given, and every operation dereferences it without a check, so it
        // must be non-null before the first request arrives.
        m_proxy = proxy;
    }

    /**
     * The container calls this after construction and injection, before the endpoint serves
     * requests; it only writes a log line.
     */
    @PostConstruct
    public void startup() throws Exception {
        LOG.info("GEOMETRY: Geometry Service is started.");
    }

    /**
     * The container calls this before the instance is discarded; the class holds no resources of
     * its own, so logging is the only action.
     */
    @PreDestroy
    public void shutdown() throws Exception {
        LOG.info("GEOMETRY: Geometry Service is shutdown.");
    }

    /**
     * Each operation below follows the same pattern: the SOAP-bound request goes to the proxy
     * unaltered, and the proxy's response becomes the SOAP reply. Any validation or geometry work
     * therefore lives in the proxy, not here.
     */
    @Override
    public AreaResponse area(AreaRequest request) throws ServiceException {
        return m_proxy.area(request);
    }

    @Override
    public BufferResponse buffer(BufferRequest request) throws ServiceException {
        return m_proxy.buffer(request);
    }

    @Override
    public ContainsResponse contains(ContainsRequest request) throws ServiceException {
        return m_proxy.contains(request);
    }

    @Override
    public ConvexHullResponse convexHull(ConvexHullRequest request) throws ServiceException {
        return m_proxy.convexHull(request);
    }

    /**
     * Single-transform operation. The proxy also offers coordSysTransformREST for the REST request
     * and response types, but this SOAP endpoint does not expose it.
     */
    @Override
    public CoordSysTransformResponse coordSysTransform(CoordSysTransformRequest request) throws ServiceException {
        return m_proxy.coordSysTransform(request);
    }

    /**
     * Batch variant of coordSysTransform, forwarded as one proxy call; no per-item splitting or
     * merging happens here.
     */
    @Override
    public CoordSysTransformsResponse coordSysTransforms(CoordSysTransformsRequest request) throws ServiceException {
        return m_proxy.coordSysTransforms(request);
    }

    @Override
    public DifferenceResponse difference(DifferenceRequest request) throws ServiceException {
        return m_proxy.difference(request);
    }

    @Override
    public DistanceResponse distance(DistanceRequest request) throws ServiceException {
        return m_proxy.distance(request);
    }

    @Override
    public EnvelopeResponse envelope(EnvelopeRequest request) throws ServiceException {
        return m_proxy.envelope(request);
    }

    @Override
    public EnvelopesIntersectResponse envelopesIntersect(EnvelopesIntersectRequest request) throws ServiceException {
        return m_proxy.envelopesIntersect(request);
    }

    /**
     * A ServiceException thrown by the proxy passes through unchanged, as in every other operation
     * of this class.
     */
    @Override
    public EquivalentSrsNameResponse equivalentSrsName(EquivalentSrsNameRequest request) throws ServiceException {
        return m_proxy.equivalentSrsName(request);
    }

    @Override
    public IntersectionResponse intersection(IntersectionRequest request) throws ServiceException {
        return m_proxy.intersection(request);
    }

    @Override
    public IntersectsResponse intersects(IntersectsRequest request) throws ServiceException {
        return m_proxy.intersects(request);
    }

    @Override
    public IsGeometryValidResponse isGeometryValid(IsGeometryValidRequest request) throws ServiceException {
        return m_proxy.isGeometryValid(request);
    }

    /**
     * Forwarded like the rest. The proxy's parseWKT helper is not part of the SOAP contract and is
     * never called from this class.
     */
    @Override
    public IsSupportedCoordSysResponse isSupportedCoordSys(IsSupportedCoordSysRequest request) throws ServiceException {
        return m_proxy.isSupportedCoordSys(request);
    }

    @Override
    public LengthResponse length(LengthRequest request) throws ServiceException {
        return m_proxy.length(request);
    }

    @Override
    public ListCodeSpacesResponse listCodeSpaces(ListCodeSpacesRequest request) throws ServiceException {
        return m_proxy.listCodeSpaces(request);
    }

    @Override
    public ListCoordSysByCodeSpaceResponse listCoordSysByCodeSpace(ListCoordSysByCodeSpaceRequest request) throws ServiceException {
        return m_proxy.listCoordSysByCodeSpace(request);
    }

    @Override
    public PerimeterResponse perimeter(PerimeterRequest request) throws ServiceException {
        return m_proxy.perimeter(request);
    }

    @Override
    public SymDifferenceResponse symDifference(SymDifferenceRequest request) throws ServiceException {
        return m_proxy.symDifference(request);
    }

    @Override
    public UnionResponse union(UnionRequest request) throws ServiceException {
        return m_proxy.union(request);
    }

    @Override
    public WithinResponse within(WithinRequest request) throws ServiceException {
        return m_proxy.within(request);
    }

    @Override
    public GetCentroidResponse getCentroid(GetCentroidRequest request) throws ServiceException {
        return m_proxy.getCentroid(request);
    }
}
