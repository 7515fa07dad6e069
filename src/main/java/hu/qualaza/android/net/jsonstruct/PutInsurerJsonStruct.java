/*
 * Describes one server reply with a status string and a PutInsurerDataJsonStruct payload, and lets
 * that reply travel between Android components as a Parcelable. The parcel constructor and
 * writeToParcel handle the same two fields in the same order: status first, then data. The string
 * constants pair a title key with one or more error keys for each field code. No code here reads
 * them.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

public class PutInsurerJsonStruct implements Parcelable {

    /**
     * Each group shares a code segment, such as PFID or IAZ. It has one title key followed by that
     * field's error keys.
     */
    private static final String PFID_TITLE = "insurer.casco.PFID.title";
    private static final String PFID_ERROR = "insurer.casco.PFID.error";

    private static final String CAD_TITLE = "insurer.casco.CAD.title";
    private static final String CAD_ERROR_REQUIRED = "insurer.casco.CAD.error.Required";

    private static final String CABMID_TITLE = "insurer.casco.CABMID.title";
    private static final String CABMID_ERROR_REQUIRED = "insurer.casco.CABMID.error.Required";

    private static final String CAOID_TITLE = "insurer.casco.CAOID.title";
    private static final String CAOID_ERROR_REQUIRED = "insurer.casco.CAOID.error.Required";

    private static final String CUTID_TITLE = "insurer.casco.CUTID.title";
    private static final String CUTID_ERROR_REQUIRED = "insurer.casco.CUTID.error.Required";

    private static final String PRECUTID_TITLE = "insurer.casco.PRECUTID.title";
    private static final String PRECUID_ERROR_REQUIRED = "insurer.casco.PRECUTID.error.Required";

    private static final String IAZ_TITLE = "insurer.casco.IAZ.title";
    private static final String IAZ_ERROR_REQUIRED = "insurer.casco.IAZ.error.Required";
    private static final String IAZ_ERROR_MIN_1000 = "insurer.casco.IAZ.error.Min.1000";
    private static final String IAZ_ERROR_MAX_9999 = "insurer.casco.IAZ.error.Max.9999";
    private static final String IAZ_ERROR_INTEGER = "insurer.casco.IAZ.error.Integer";

    private static final String KMALLAS_TITLE = "insurer.casco.KMALLAS.title";
    private static final String KMALLAS_ERROR_REQUIRED = "insurer.casco.KMALLAS.error.Reuired";
    private static final String KMALLAS_ERROR_MAX_150000 = "insurer.casco.KMALLAS.error.Max.150000";
    private static final String KMALLS_ERROR_INTEGER = "insurer.casco.KMALLAS.error.Integer";

    private static final String CLAIM_TITLE = "insurer.casco.CLAIM.title";
    private static final String CLAIM_ERROR_REQUIRED = "insurer.casco.CLAIM.error.Required";

    private static final String IBD_TITLE = "insurer.casco.IBD.title";
    private static final String IBD_ERROR_REQUIRED = "insurer.casco.IBD.error.Required";
    private static final String IBD_ERROR_DATE = "insurer.casco.IBD.error.Date";

    private static final String RD_TITLE = "insurer.casco.RD.title";
    private static final String RD_ERROR_REQUIRED = "insurer.casco.RD.error.Required";
    private static final String RD_ERROR_DATE = "insurer.casco.RD.error.Date";
    private static final String RD_ERRRO_AFTER_YYYMMDD = "insurer.casco.RD.error.After.YYYY-MM-DD";

    /**
     * Starts as null unless the parcel constructor sets it. getStatus replaces a null with "".
     */
    private String status;
    private PutInsurerDataJsonStruct data;

    /**
     * Stores "" back into the field on first use. After any call, writeToParcel writes "" rather
     * than null.
     */
    public String getStatus() {
        if (status == null) {
            status = "";
        }
        return status;
    }

    public PutInsurerDataJsonStruct getData() {
        return data;
    }

    /**
     * Must read in the same order that writeToParcel writes: the string first, then the tagged
     * value. Otherwise data would be decoded from the status bytes.
     */
    protected PutInsurerJsonStruct(Parcel in) {
        status = in.readString();
        // readValue uses the type tag that writeValue wrote. A null data therefore comes back as
        // null. The class loader lets Parcel rebuild the PutInsurerDataJsonStruct instance.
        data = (PutInsurerDataJsonStruct) in.readValue(PutInsurerDataJsonStruct.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the layout the parcel constructor expects.
        dest.writeString(status);
        dest.writeValue(data);
    }

    @Override
    public int describeContents() {
        // Zero marks that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel. It delegates to the
     * protected parcel constructor.
     */
    public static final Creator<PutInsurerJsonStruct> CREATOR = new Creator<PutInsurerJsonStruct>() {
        @Override
        public PutInsurerJsonStruct createFromParcel(Parcel in) {
            return new PutInsurerJsonStruct(in);
        }

        @Override
        public PutInsurerJsonStruct[] newArray(int size) {
            return new PutInsurerJsonStruct[size];
        }
    };
}
