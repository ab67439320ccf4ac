// Stand-in for the platform's coordinate system library: a small working replacement.
package com.zalberio.midev.coordsys.util;

/**
 * The order of the two axes of an EPSG coordinate system.
 */
public final class EpsgAxes {

    private final String m_axis1;
    private final String m_axis2;

    public EpsgAxes(String axis1, String axis2) {
        m_axis1 = axis1;
        m_axis2 = axis2;
    }

    public String getAxis1() {
        return m_axis1;
    }

    public String getAxis2() {
        return m_axis2;
    }
}
