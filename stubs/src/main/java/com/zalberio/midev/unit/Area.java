// Stand-in for the platform's unit library: a small working replacement.
package com.zalberio.midev.unit;

/**
 * An area in a unit.
 */
public class Area {

    private final double m_value;
    private final AreaUnit m_unit;

    public Area(double value, AreaUnit unit) {
        m_value = value;
        m_unit = unit;
    }

    public AreaUnit getUnit() {
        return m_unit;
    }

    /**
     * @return the area in that unit
     */
    public double getValue(AreaUnit unit) {
        return m_value * m_unit.getSquareMetres() / unit.getSquareMetres();
    }
}
