// Stand-in for the platform's unit library: a small working replacement.
package com.zalberio.midev.unit;

/**
 * Units of length, each with its size in metres.
 */
public enum LinearUnit {
    METER(1),
    KILOMETER(1000),
    FOOT(0.3048),
    YARD(0.9144),
    MILE(1609.344),
    NAUTICAL_MILE(1852);

    private final double m_metres;

    LinearUnit(double metres) {
        m_metres = metres;
    }

    public double getMetres() {
        return m_metres;
    }
}
