/*
 * Describes one coordinate system for JSON output: a display name fixed at construction plus
 * optional EPSG and mapinfo code strings, two axis labels and a geographic or projected type, all
 * set through setters. Jackson writes the properties in the listed order and leaves out any that
 * are still null.
 */
package com.zalberio.midev.service.geometry.rest.v1;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Bean class to map CoordSys Information
 */
@JsonPropertyOrder({ "name", "mapinfoCode", "epsgCode", "axis1", "axis2", "type" })
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MultiCodeSpaceCoordSys {

    // Set only by the constructor and never changed, since there is no setter.
    private String m_name;
    private String m_epsgCode;
    private String m_mapinfoCode;
    private String m_axis1;
    private String m_axis2;
    private String m_type;

    public MultiCodeSpaceCoordSys(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    public String getEpsgCode() {
        return m_epsgCode;
    }


    public void setEpsgCode(String epsgCode) {
        m_epsgCode = epsgCode;
    }

    public String getMapinfoCode() {
        return m_mapinfoCode;
    }

    public void setMapinfoCode(String mapinfoCode) {
        m_mapinfoCode = mapinfoCode;
    }

    public String getAxis1() {
        return m_axis1;
    }

    public void setAxis1(String axis1) {
        m_axis1 = axis1;
    }

    public String getAxis2() {
        return m_axis2;
    }

    public void setAxis2(String axis2) {
        m_axis2 = axis2;
    }

    public String getType() {
        return m_type;
    }

    public void setType(String type) {
        m_type = type;
    }
}
