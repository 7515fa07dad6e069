/*
 * Holds a status and description for a fuel coefficient store request, with constants for the
 * expected status values and description keys. Both getters return an empty string in place of
 * null and write it back to the field, so equals checks against the constants never meet null.
 */
package hu.qualaza.android.net.jsonstruct;

public class FuelCoefficientResultJsonStruct
{
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_ERROR = "error";

    public static final String DESC_STORE_SUCCESS = "terminals.fuel-coefficient.success";
    public static final String DESC_STORE_DBERROR = "terminals.fuel-coefficient.error.db";
    public static final String DESC_STORE_INVALIDID = "erminals.fuel-coefficient.error.invalid.id";
    public static final String DESC_STORE_NEGATIVEDISTANCE = "terminals.fuel-coefficient.error.negative.distance";
    public static final String DESC_STORE_NODATAFORDATE = "terminals.fuel-coefficient.error.no.data.for.date";

    private String status;
    private String description;

    public String getStatus() {
        if (status == null) status = "";
        return status;
    }

    public String getDescription() {
        if (description == null) description = "";
        return description;
    }
}
