/*
 * Holds a single integer timezone value from the server settings.
 */
package hu.qualaza.android.net.jsonstruct;

public class SettingsDataServerJsonStruct {
    private int timezone;

    public int getTimezone() {
        return timezone;
    }
}
