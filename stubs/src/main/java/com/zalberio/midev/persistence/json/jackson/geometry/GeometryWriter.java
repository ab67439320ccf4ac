// Stand-in for the platform's JSON persistence library: a small working replacement over Jackson and JTS.
package com.zalberio.midev.persistence.json.jackson.geometry;

import com.fasterxml.jackson.core.JsonGenerator;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.IGeometry;

import java.io.IOException;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

/**
 * Writes a geometry as GeoJSON fields, type, coordinates and a named crs, into the open object.
 */
public class GeometryWriter {

    private final JsonGenerator m_generator;

    public GeometryWriter(JsonGenerator generator) {
        m_generator = generator;
    }

    public void write(IGeometry geometry, CoordSys coordSys) throws IOException {
        Geometry jts = geometry.getJtsGeometry();
        m_generator.writeStringField("type", jts.getGeometryType());
        m_generator.writeFieldName("coordinates");
        writeCoordinates(jts);
        m_generator.writeObjectFieldStart("crs");
        m_generator.writeStringField("type", "name");
        m_generator.writeObjectFieldStart("properties");
        m_generator.writeStringField("name", coordSys.getSrsName());
        m_generator.writeEndObject();
        m_generator.writeEndObject();
    }

    private void writeCoordinates(Geometry geometry) throws IOException {
        if (geometry instanceof Point) {
            writePosition(geometry.getCoordinate());
            return;
        }
        m_generator.writeStartArray();
        if (geometry instanceof LineString) {
            for (Coordinate coordinate : geometry.getCoordinates()) {
                writePosition(coordinate);
            }
        } else if (geometry instanceof Polygon) {
            Polygon polygon = (Polygon) geometry;
            writeCoordinates(polygon.getExteriorRing());
            for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
                writeCoordinates(polygon.getInteriorRingN(i));
            }
        } else {
            for (int i = 0; i < geometry.getNumGeometries(); i++) {
                writeCoordinates(geometry.getGeometryN(i));
            }
        }
        m_generator.writeEndArray();
    }

    private void writePosition(Coordinate coordinate) throws IOException {
        m_generator.writeArray(new double[] {coordinate.x, coordinate.y}, 0, 2);
    }
}
