/*
 * User extra data: an id, vehicle list and settings list. The helpers search the settings list by
 * key and return or change the matching value as a string.
 */
package hu.qualaza.android.net.jsonstruct;

import java.util.ArrayList;

public class UserExtraDataJsonStruct {
    private int id;
    private ArrayList<UserExtraDataVehiclesJsonStruct> vehicles;
    private ArrayList<UserExtraDataSettingsJsonStruct> settings;

    public int getId() {
        return id;
    }

    public ArrayList<UserExtraDataVehiclesJsonStruct> getVehicles() {
        return vehicles;
    }

    public ArrayList<UserExtraDataSettingsJsonStruct> getSettings() {
        return settings;
    }

    /**
     * Scans settings in order and returns the value of the first entry whose id matches. Returns
     * null if no entry matches.
     */
    public String getDefaultRouteType() {
        for (UserExtraDataSettingsJsonStruct s : settings) {
            if ("logbook.default_route_type".equals(s.getId())) {
                return s.getValue();
            }
        }
        return null;
    }

    /**
     * Returns true only when the matching value parses to 1. A missing entry, a value such as "0",
     * or text that fails to parse, such as "yes", all give false, because any exception is
     * swallowed.
     */
    public boolean isLogBookEnabled() {
        try {
            for (UserExtraDataSettingsJsonStruct s : settings) {
                if ("logbook.enabled".equals(s.getId())) {
                    // Integer.valueOf("1") gives 1, so the result is true. "2" gives false.
                    return (1 == Integer.valueOf(s.getValue()));
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Overwrites only the first matching entry. If no entry has that id, nothing is added and the
     * call does nothing.
     */
    public void setDefaultRouteType(String routeType) {
        for (UserExtraDataSettingsJsonStruct s : settings) {
            if ("logbook.default_route_type".equals(s.getId())) {
                s.setValue(routeType);
                return;
            }
        }
    }

    public String getAutoprotectionTimeout() {
        for (UserExtraDataSettingsJsonStruct s : settings) {
            if ("autoprotection.timeout".equals(s.getId())) {
                return s.getValue();
            }
        }
        return null;
    }

    public String getNotificationsType() {
        for (UserExtraDataSettingsJsonStruct s : settings) {
            if ("notifications.allowed_push_types".equals(s.getId())) {
                return s.getValue();
            }
        }
        return null;
    }
}
