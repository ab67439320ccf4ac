// Stand-in for the platform's geometry JSON library: a small working replacement over Jackson.
package com.zalberio.geometry.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.zalberio.geometry.jaxb.GeometryMarshaller;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.persistence.json.jackson.ObjectMapperFactory;
import com.zalberio.midev.service.geometries.v1.Geometry;

import java.io.IOException;

/**
 * Writes a geometry in its SOAP form as one field of the open object, named after its type.
 */
public class JSONGeometryWriter {

    private final JsonGenerator m_generator;

    public JSONGeometryWriter(JsonGenerator generator) {
        m_generator = generator;
    }

    public void writeAsObject(IGeometry geometry) throws IOException {
        Geometry marshalled = GeometryMarshaller.marshal(geometry);
        m_generator.writeFieldName(marshalled.getClass().getSimpleName());
        ObjectMapperFactory.defaultInstance().writeValue(m_generator, marshalled);
    }
}
