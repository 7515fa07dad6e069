/*
 * Pairs a status and a description with consumer data. Status and description become "" when null,
 * while getData returns its field unchanged.
 */
package hu.qualaza.android.net.jsonstruct;

public class ConsumerJsonStruct {

    private String status;
    private String description;
    private ConsumerDataJsonStruct data;

    public ConsumerDataJsonStruct getData() {
        return data;
    }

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
