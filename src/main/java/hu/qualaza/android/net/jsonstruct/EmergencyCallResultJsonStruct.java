/*
 * Holds a status and description pair returned for a call entry operation. Constants name the
 * expected status values and the description keys for store, update and destroy outcomes. Both
 * getters replace null with an empty string and write it back to the field, so a check such as
 * getStatus().equals(STATUS_SUCCESS) never meets null.
 */
package hu.qualaza.android.net.jsonstruct;

public class EmergencyCallResultJsonStruct
{
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_ERROR = "error";

    public static final String DESC_STORE_SUCCESS = "calls.store.success";
    public static final String DESC_STORE_DBERRORDATA	= "calls.store.db.error.data";
    public static final String DESC_STORE_DBERRONUMBER = "calls.store.db.error.number";
    public static final String DESC_STORE_EXISTINGRECORD = "calls.store.existing.record";
    public static final String DESC_STORE_INVALIDFIELDS = "calls.store.invalid.fields";
    public static final String DESC_STORE_MISSINGFIELDS = "calls.store.missing.fields";
    public static final String DESC_UPDATE_UPDATED = "calls.update.updated";
    public static final String DESC_UPDATE_INVALIDDATA = "calls.store.invalid.data";
    public static final String DESC_UPDATE_DBERROR = "calls.update.db.error";
    public static final String DESC_UPDATE_NOTEXISTS = "calls.update.not.exists";
    /**
     * This is the same string as DESC_STORE_MISSINGFIELDS, so comparing a description against it
     * cannot tell a store outcome from an update outcome by value alone.
     */
    public static final String DESC_UPDATE_MISSINGFIELDS = "calls.store.missing.fields";
    public static final String DESC_DESTROY_SUCCESS = "calls.destroy.success";
    public static final String DESC_DESTROY_DBERROR = "calls.destroy.db.error";
    public static final String DESC_DESTROY_NOTDELETABLE = "calls.destroy.not.deletable";
    public static final String DESC_DESTROY_NOTEXISTS = "calls.destroy.not.exists";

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
