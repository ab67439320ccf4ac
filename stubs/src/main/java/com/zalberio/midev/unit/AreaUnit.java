// Stand-in for the platform's unit library: a small working replacement.
package com.zalberio.midev.unit;

/**
 * Units of area, each with its size in square metres.
 */
public enum AreaUnit {
    SQUARE_METER(1),
    SQUARE_KILOMETER(1e6),
    HECTARE(1e4),
    SQUARE_FOOT(0.09290304),
    ACRE(4046.8564224),
    SQUARE_MILE(2589988.110336);

    private final double m_squareMetres;

    AreaUnit(double squareMetres) {
        m_squareMetres = squareMetres;
    }

    public double getSquareMetres() {
        return m_squareMetres;
    }
}
