/*
 * Top level of a settings reply: status, description, and a SettngsDataJsonStruct payload.
 */
package hu.qualaza.android.net.jsonstruct;

public class SettingsJsonStruct {
    private String status;
    private String description;
    private SettngsDataJsonStruct data;

    public SettngsDataJsonStruct getData() {
        return data;
    }

    /**
     * Both string getters replace null with "" and keep it, so callers never see null here.
     * getData can still return null.
     */
    public String getStatus() {
        if (status == null) {
            status = "";
        }
        return status;
    }

    public String getDescription() {
        if (description == null) {
            description = "";
        }
        return description;
    }

}
