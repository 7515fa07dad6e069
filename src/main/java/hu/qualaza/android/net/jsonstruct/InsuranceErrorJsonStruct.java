/*
 * Holds a status and description pair whose getters return the stored values unchanged, possibly
 * null.
 */
package hu.qualaza.android.net.jsonstruct;

public class InsuranceErrorJsonStruct {
    private String   status;
    private String   description;

    public InsuranceErrorJsonStruct() {
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }
}
