// Stand-in for the platform's unit binding library: a small working replacement.
package com.zalberio.midev.service.unit.jaxb;

import com.zalberio.midev.service.units.v1.Distance;
import com.zalberio.midev.service.units.v1.DistanceUnit;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.Length;

/**
 * Turns lengths and areas into their WSDL types.
 */
public final class UnitMarshaller {

    private UnitMarshaller() {
    }

    public static Distance marshal(Length length) {
        Distance distance = new Distance();
        distance.setValue(length.getValue());
        distance.setUom(DistanceUnit.valueOf(length.getUnit().name()));
        return distance;
    }

    public static com.zalberio.midev.service.units.v1.Area marshal(Area area) {
        com.zalberio.midev.service.units.v1.Area result = new com.zalberio.midev.service.units.v1.Area();
        result.setValue(area.getValue(area.getUnit()));
        result.setUom(com.zalberio.midev.service.units.v1.AreaUnit.valueOf(area.getUnit().name()));
        return result;
    }
}
