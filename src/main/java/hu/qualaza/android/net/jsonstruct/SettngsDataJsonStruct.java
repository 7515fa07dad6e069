/*
 * Settings payload with version, domain, a fuel calibration coefficient and nested server data.
 */
package hu.qualaza.android.net.jsonstruct;

public class SettngsDataJsonStruct {
    private String version;
    private String domain;
    private double fuel_calibration_coefficient;
    private SettingsDataServerJsonStruct server;

    /**
     * Null strings become "" and are stored. The double defaults to 0.0 when unset, and getServer
     * may return null.
     */
    public String getVersion() {
        if (version == null) {
            version = "";
        }
        return version;
    }

    public String getDomain() {
        if (domain == null) {
            domain = "";
        }
        return domain;
    }

    public double getFuel_calibration_coefficient() {
        return fuel_calibration_coefficient;
    }

    public SettingsDataServerJsonStruct getServer() {
        return server;
    }
}
