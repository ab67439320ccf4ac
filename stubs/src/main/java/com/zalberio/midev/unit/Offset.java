// Stand-in for the platform's unit library: a small working replacement.
package com.zalberio.midev.unit;

/**
 * A distance to offset by, such as a buffer's.
 */
public class Offset extends Length {

    public Offset(double value, LinearUnit unit) {
        super(value, unit);
    }
}
