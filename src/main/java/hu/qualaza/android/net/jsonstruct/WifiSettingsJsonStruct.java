/*
 * Exposes the three wifi fields as text, and each getter turns a null field into the string
 * "null". Callers therefore test against "null", never against null, and parse the timeout
 * themselves.
 */
package hu.qualaza.android.net.jsonstruct;

/**
 * Wifi settings of the terminal. The server sends the text "null" for an unset field; a field
 * missing from the JSON is reported the same way, so callers have one unset value to test.
 */
public class WifiSettingsJsonStruct {

    private String ssid;
    private String password;
    private String timeout;

    public String getSsid() {
        // String.valueOf on a null reference yields the four-letter text "null", so a missing ssid
        // and one sent as "null" look alike.
        return String.valueOf(ssid);
    }

    public String getPassword() {
        return String.valueOf(password);
    }

    /**
     * Minutes, as text.
     */
    public String getTimeout() {
        return String.valueOf(timeout);
    }
}
