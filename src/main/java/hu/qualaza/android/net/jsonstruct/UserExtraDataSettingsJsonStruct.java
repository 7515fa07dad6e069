/*
 * Stores one setting as an id/value text pair with plain getters and setters. A caller matches
 * getId against a known id and parses getValue itself when it needs a number or a flag.
 */
package hu.qualaza.android.net.jsonstruct;

/**
 * One user setting, looked up by its string id (for example "logbook.enabled"); the value is
 * always text.
 */
public class UserExtraDataSettingsJsonStruct {

    private String id;
    private String value;

    public UserExtraDataSettingsJsonStruct(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
