// Stand-in for the platform's unit binding library: a small working replacement.
package com.zalberio.midev.service.unit.jaxb;

import com.zalberio.midev.service.units.v1.DistanceUnit;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.LinearUnit;

/**
 * Turns the WSDL's units into the platform's.
 */
public final class UnitUnmarshaller {

    private UnitUnmarshaller() {
    }

    public static LinearUnit unmarshal(DistanceUnit unit) {
        return LinearUnit.valueOf(unit.name());
    }

    public static AreaUnit unmarshal(com.zalberio.midev.service.units.v1.AreaUnit unit) {
        return AreaUnit.valueOf(unit.name());
    }
}
