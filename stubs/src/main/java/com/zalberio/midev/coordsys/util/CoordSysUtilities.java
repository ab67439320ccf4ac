// Stand-in for the platform's coordinate system library: a small working replacement.
package com.zalberio.midev.coordsys.util;

import com.zalberio.midev.coordsys.CoordSys;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for coordinate systems.
 */
public final class CoordSysUtilities {

    private CoordSysUtilities() {
    }

    public static boolean isLongLat(CoordSys coordSys) {
        return coordSys.getType() == CoordSys.Type.GEOGRAPHIC;
    }

    /**
     * Reads a data file beside a class: one row a line, fields split at '|', '#' lines and blank
     * lines skipped.
     */
    public static List<String[]> readRows(Class<?> owner, String resource) {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                owner.getResourceAsStream(resource), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    rows.add(line.split("\\|", -1));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows;
    }
}
