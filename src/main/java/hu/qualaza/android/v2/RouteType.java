/*
 * Pairs each route type with its one-letter server id and label resource. `getIndex` turns a type
 * into a selector position by looking it up in `items()`.
 */
package hu.qualaza.android.v2;

import hu.qualaza.android.R;

import java.util.Arrays;
import java.util.List;

/**
 * Logbook route types with the id the server uses for each ("P", "B", "W", "H") and the string
 * resource of its label. items() lists them in declaration order, the order the selectors index.
 */
public enum RouteType {
    PRIVATE("P", R.string.route_type_private),
    BUSINESS("B", R.string.route_type_business),
    TRAVEL_TO_WORK("W", R.string.route_type_travel_to_work),
    TRAVEL_TO_HOME("H", R.string.route_type_travel_to_home);

    private final String serverId;
    private final int text;

    RouteType(String serverId, int text) {
        this.serverId = serverId;
        this.text = text;
    }

    public String getServerId() {
        return serverId;
    }

    public int getText() {
        return text;
    }

    public static List<RouteType> items() {
        // Arrays.asList wraps a fresh copy from values(), giving a fixed-size list in declaration
        // order; changes to it never reach the enum.
        return Arrays.asList(values());
    }

    public static int getIndex(RouteType routeType) {
        // A null argument is not found and yields -1. Inserting a constant in the middle shifts
        // every later index.
        return items().indexOf(routeType);
    }
}
