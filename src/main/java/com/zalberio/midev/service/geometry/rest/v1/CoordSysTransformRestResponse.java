package com.zalberio.midev.service.geometry.rest.v1;

import com.zalberio.midev.geometry.IGeometry;

import java.io.Serializable;

/**
 * REST container to hold the properties of a coordinate system transform response
 */
public class CoordSysTransformRestResponse implements Serializable {

    /**
     * The REST writers read only the geometry and take the output coordinate system from the
     * geometry itself.
     */
    private IGeometry m_iGeometry;

        private String m_id;

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    public IGeometry getGeometry() {
        return m_iGeometry;
    }

    public void setGeometry(IGeometry iGeometry) {
        m_iGeometry = iGeometry;
    }
}
