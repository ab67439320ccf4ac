// Stand-in for the platform's coordinate system library: a small working replacement.
package com.zalberio.midev.coordsys.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the axis order of EPSG systems from {@code epsg-axis-order.txt}: code, first axis and
 * second axis on each line.
 */
public final class EpsgAxisOrderFileReader {

    private static final Map<String, EpsgAxes> AXES = new HashMap<>();

    static {
        for (String[] row : CoordSysUtilities.readRows(EpsgAxisOrderFileReader.class, "epsg-axis-order.txt")) {
            AXES.put(row[0], new EpsgAxes(row[1], row[2]));
        }
    }

    private EpsgAxisOrderFileReader() {
    }

    /**
     * @param epsgCode the bare code, such as 4326
     * @return its axes, or null when the file does not list it
     */
    public static EpsgAxes getAxesOrder(String epsgCode) {
        return AXES.get(epsgCode);
    }
}
