// Stand-in for the platform's coordinate system library: a small working replacement.
package com.zalberio.midev.coordsys;

import com.zalberio.midev.util.Code;

import java.util.ArrayList;

/**
 * The codes of a coordinate system, in several code spaces.
 */
@SuppressWarnings("serial")
public final class Codes extends ArrayList<Code> {

    /**
     * @return the first code in that code space (any case), else null
     */
    public Code getFirstCode(String codeSpace) {
        for (Code code : this) {
            if (code.getCodeSpace().equalsIgnoreCase(codeSpace)) {
                return code;
            }
        }
        return null;
    }
}
