// Stand-in for the platform's coordinate system library: a small working replacement over proj4j.
package com.zalberio.midev.coordsys.factory;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.Codes;
import com.zalberio.midev.coordsys.UnknownSRSNameException;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.util.Code;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.proj.LongLatProjection;

/**
 * The registry of coordinate systems, read from {@code coordsys.txt}: name, epsg code, mapinfo
 * code and proj4 parameters on each line.
 */
public final class CoordSysFactory {

    private static final CoordSysFactory DEFAULT = new CoordSysFactory();

    private final List<CoordSys> m_coordSystems = new ArrayList<>();
    private final Map<String, CoordSys> m_bySrsName = new HashMap<>();

    private CoordSysFactory() {
        CRSFactory crsFactory = new CRSFactory();
        for (String[] row : CoordSysUtilities.readRows(CoordSysFactory.class, "coordsys.txt")) {
            Codes codes = new Codes();
            if (!row[1].isEmpty()) {
                codes.add(new Code("epsg", row[1]));
            }
            if (!row[2].isEmpty()) {
                codes.add(new Code("mapinfo", row[2]));
            }
            CoordinateReferenceSystem crs = crsFactory.createFromParameters(row[0], row[3]);
            CoordSys coordSys = new CoordSys(row[0], crs.getProjection() instanceof LongLatProjection
                    ? CoordSys.Type.GEOGRAPHIC : CoordSys.Type.PROJECTED, codes, crs);
            m_coordSystems.add(coordSys);
            for (Code code : codes) {
                m_bySrsName.put(normalize(code.toString()), coordSys);
            }
        }
    }

    public static CoordSysFactory getDefaultCoordSysFactory() {
        return DEFAULT;
    }

    /**
     * @param srsName a code in full form; case and spaces after commas do not count
     * @throws UnknownSRSNameException when no system has that code
     */
    public CoordSys getCoordSys(String srsName) {
        CoordSys coordSys = srsName == null ? null : m_bySrsName.get(normalize(srsName));
        if (coordSys == null) {
            throw new UnknownSRSNameException(srsName);
        }
        return coordSys;
    }

    /**
     * @return every system of the registry, in the file's order
     */
    public List<CoordSys> getCoordSystems() {
        return m_coordSystems;
    }

    private static String normalize(String srsName) {
        return srsName.trim().toLowerCase(Locale.ROOT).replaceAll(",\\s+", ",");
    }
}
