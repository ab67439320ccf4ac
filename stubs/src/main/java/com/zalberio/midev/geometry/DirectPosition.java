// Stand-in for the platform's geometry library: a small working replacement over JTS.
package com.zalberio.midev.geometry;

/**
 * A position, x and y.
 */
public final class DirectPosition {

    private final double m_x;
    private final double m_y;

    public DirectPosition(double x, double y) {
        m_x = x;
        m_y = y;
    }

    public double getX() {
        return m_x;
    }

    public double getY() {
        return m_y;
    }
}
