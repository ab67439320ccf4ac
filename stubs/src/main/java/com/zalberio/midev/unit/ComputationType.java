// Stand-in for the platform's unit library: a small working replacement.
package com.zalberio.midev.unit;

/**
 * How a measure is computed: on the plane or on the sphere.
 */
public enum ComputationType {
    CARTESIAN,
    SPHERICAL
}
