/*
 * Mutable serializable holder for one coordinate transform request: a geometry, the SRS name the
 * result should be expressed in, plus id and locale strings. RESTGeometryService fills only the
 * geometry and the response SRS name before handing it to the proxy's transform call.
 */
package com.zalberio.midev.service.geometry.rest.v1;

import com.zalberio.midev.geometry.IGeometry;

import java.io.Serializable;

/**
 * REST container to hold all the properties set in SOAP request
 */
public class CoordSysTransformRestRequest implements Serializable {
    private String m_id;
    private String m_locale;
    private String m_responseSrsName;
    private IGeometry m_iGeometry;

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    public String getLocale() {
        return m_locale;
    }

    public void setLocale(String locale) {
        m_locale = locale;
    }

    public String getResponseSrsName() {
        return m_responseSrsName;
    }

    public void setResponseSrsName(String responseSrsName) {
        m_responseSrsName = responseSrsName;
    }

    public IGeometry getGeometry() {
        return m_iGeometry;
    }

    public void setGeometry(IGeometry iGeometry) {
        m_iGeometry = iGeometry;
    }
}
