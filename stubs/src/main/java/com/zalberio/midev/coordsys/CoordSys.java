// Stand-in for the platform's coordinate system library: a small working replacement over proj4j.
package com.zalberio.midev.coordsys;

import com.zalberio.midev.util.Code;

import java.util.Locale;

import org.locationtech.proj4j.CoordinateReferenceSystem;

/**
 * A coordinate system: its name, type, codes and the proj4j system it transforms with.
 */
public final class CoordSys {

    /** Whether positions are longitude and latitude or projected. */
    public enum Type { GEOGRAPHIC, PROJECTED }

    private final String m_name;
    private final Type m_type;
    private final Codes m_codes;
    private final CoordinateReferenceSystem m_crs;

    /**
     * @param crs the proj4j system, or null for one that is only described
     */
    public CoordSys(String name, Type type, Codes codes, CoordinateReferenceSystem crs) {
        m_name = name;
        m_type = type;
        m_codes = codes;
        m_crs = crs;
    }

    public String getDisplayName(Locale locale) {
        return m_name;
    }

    public Type getType() {
        return m_type;
    }

    public Codes getCodes() {
        return m_codes;
    }

    public CoordinateReferenceSystem getCRS() {
        return m_crs;
    }

    /**
     * @return the epsg code in full form, else the mapinfo code, else null
     */
    public String getSrsName() {
        Code code = m_codes.getFirstCode("epsg");
        if (code == null) {
            code = m_codes.getFirstCode("mapinfo");
        }
        return code == null ? null : code.toString();
    }
}
