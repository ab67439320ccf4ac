// Stand-in for the platform's geometry binding library: a small working replacement.
package com.zalberio.geometry.jaxb;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;

/**
 * Helpers for the geometry binding.
 */
public final class AdapterUtilities {

    private AdapterUtilities() {
    }

    /**
     * @throws com.zalberio.midev.coordsys.UnknownSRSNameException for an unknown srsName
     */
    public static CoordSys getCoordSys(String srsName) {
        return CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(srsName);
    }
}
