// Stand-in for the platform's unit library: a small working replacement.
package com.zalberio.midev.unit;

/**
 * A length in a unit.
 */
public class Length {

    private final double m_value;
    private final LinearUnit m_unit;

    public Length(double value, LinearUnit unit) {
        m_value = value;
        m_unit = unit;
    }

    public double getValue() {
        return m_value;
    }

    public LinearUnit getUnit() {
        return m_unit;
    }

    /**
     * @return the same length in the other unit
     */
    public static Length convert(Length length, LinearUnit unit) {
        return new Length(length.m_value * length.m_unit.getMetres() / unit.getMetres(), unit);
    }
}
