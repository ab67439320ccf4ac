// Stand-in for the platform's JSON persistence library: a small working replacement over Jackson and JTS.
package com.zalberio.midev.persistence.json.jackson.geometry;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.JtsGeometry;
import com.zalberio.midev.persistence.json.jackson.ObjectMapperFactory;

import java.util.Arrays;
import java.util.function.Function;
import java.util.function.IntFunction;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

/**
 * Reads a GeoJSON geometry: Point, LineString, Polygon and their Multi forms, with an optional
 * named crs (epsg:4326 when there is none).
 */
public class GeometryReader {

    private static final GeometryFactory FACTORY = com.zalberio.midev.geometry.GeometryUtilities.GEOMETRY_FACTORY;

    /**
     * @throws IllegalArgumentException for text that is not such a GeoJSON geometry
     * @throws com.zalberio.midev.coordsys.UnknownSRSNameException for an unknown crs name
     */
    public IGeometry read(String json) {
        JsonNode node;
        try {
            node = ObjectMapperFactory.defaultInstance().readTree(json);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Invalid GeoJSON: " + e.getOriginalMessage(), e);
        }
        String srsName = node.path("crs").path("properties").path("name").asText("epsg:4326");
        Geometry geometry = toJts(node.path("type").asText(), node.path("coordinates"));
        return new JtsGeometry(geometry, CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(srsName));
    }

    private static Geometry toJts(String type, JsonNode coordinates) {
        switch (type) {
            case "Point":
                return FACTORY.createPoint(coordinate(coordinates));
            case "LineString":
                return FACTORY.createLineString(coordinates(coordinates));
            case "Polygon":
                LinearRing[] rings = parts(coordinates, ring -> FACTORY.createLinearRing(coordinates(ring)), LinearRing[]::new);
                return FACTORY.createPolygon(rings[0], Arrays.copyOfRange(rings, 1, rings.length));
            case "MultiPoint":
                return FACTORY.createMultiPoint(parts(coordinates, part -> (Point) toJts("Point", part), Point[]::new));
            case "MultiLineString":
                return FACTORY.createMultiLineString(parts(coordinates, part -> (LineString) toJts("LineString", part), LineString[]::new));
            case "MultiPolygon":
                return FACTORY.createMultiPolygon(parts(coordinates, part -> (Polygon) toJts("Polygon", part), Polygon[]::new));
            default:
                throw new IllegalArgumentException("Unsupported GeoJSON geometry type: " + type);
        }
    }

    private static <T> T[] parts(JsonNode array, Function<JsonNode, T> part, IntFunction<T[]> newArray) {
        T[] parts = newArray.apply(array.size());
        for (int i = 0; i < parts.length; i++) {
            parts[i] = part.apply(array.get(i));
        }
        return parts;
    }

    private static Coordinate[] coordinates(JsonNode array) {
        return parts(array, GeometryReader::coordinate, Coordinate[]::new);
    }

    private static Coordinate coordinate(JsonNode position) {
        if (position.size() < 2) {
            throw new IllegalArgumentException("A GeoJSON position needs x and y: " + position);
        }
        return new Coordinate(position.get(0).asDouble(), position.get(1).asDouble());
    }
}
