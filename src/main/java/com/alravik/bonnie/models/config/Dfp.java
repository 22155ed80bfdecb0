/*
 * Ad settings of the config, with a lookup of positions by name.
 */
package com.alravik.bonnie.models.config;

import java.util.List;
import java.util.Map;

/**
 * DoubleClick settings of the config: the property and app name used in ad unit paths, and the
 * named ad positions the ad modules refer to.
 */
public class Dfp {

    public boolean testing;

    public String propertyId;

    public String appName;

    public List<Position> positions;

    /**
     * Returns the position with the given name, or null if there is none.
     */
    public Position getPositionByName(String name) {
        // A null list or no match gives null. When names repeat, the first matching position wins.
        if (positions != null) {
            for (Position position : positions) {
                // Positions without a name are skipped. A null argument matches none, since
                // equals(null) is false.
                if (position.name != null && position.name.equals(name)) {
                    return position;
                }
            }
        }
        return null;
    }

    /**
     * One ad slot. A non-empty propertyId or appName here overrides the value of Dfp. Width and
     * height are in dp.
     */
    public static class Position {

        public String name;

        public int width;

        public int height;

        public Map<String, String> tags;

        public String propertyId;

        public String appName;
    }
}
