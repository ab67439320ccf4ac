// Stand-in for the platform's coordinate system library: a small working replacement.
package com.zalberio.midev.coordsys.wkt;

import com.zalberio.midev.coordsys.Codes;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.UnknownSRSNameException;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.util.Code;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a coordinate system from GEOGCS or PROJCS well known text.
 */
public final class WKTCoordSysParser {

    private static final Pattern HEAD = Pattern.compile("(GEOGCS|PROJCS)\\[\\s*\"([^\"]*)\"");
    private static final Pattern AUTHORITY = Pattern.compile("AUTHORITY\\[\\s*\"EPSG\"\\s*,\\s*\"?(\\d+)\"?\\s*\\]",
            Pattern.CASE_INSENSITIVE);

    private WKTCoordSysParser() {
    }

    /**
     * Takes the name and type from the text and the EPSG code from its top-level AUTHORITY. A code
     * that the registry knows gives the registry's system.
     *
     * @throws IllegalArgumentException when the text is not GEOGCS or PROJCS WKT
     */
    public static CoordSys parse(String wkt) {
        String text = wkt.trim();
        Matcher head = HEAD.matcher(text);
        if (!head.lookingAt()) {
            throw new IllegalArgumentException("Not GEOGCS or PROJCS well known text: " + wkt);
        }
        String epsg = null;
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && c == '[') {
                depth++;
            } else if (!quoted && c == ']') {
                depth--;
            } else if (!quoted && depth == 1) {
                Matcher authority = AUTHORITY.matcher(text).region(i, text.length());
                if (authority.lookingAt()) {
                    epsg = authority.group(1);
                }
            }
        }
        if (depth != 0 || quoted || !text.endsWith("]")) {
            throw new IllegalArgumentException("Unbalanced well known text: " + wkt);
        }
        Codes codes = new Codes();
        if (epsg != null) {
            try {
                return CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:" + epsg);
            } catch (UnknownSRSNameException e) {
                codes.add(new Code("epsg", epsg));
            }
        }
        return new CoordSys(head.group(2), "GEOGCS".equals(head.group(1))
                ? CoordSys.Type.GEOGRAPHIC : CoordSys.Type.PROJECTED, codes, null);
    }
}
