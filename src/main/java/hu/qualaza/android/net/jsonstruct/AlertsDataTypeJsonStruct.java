/*
 * Pairs an id with a description and can travel inside a Parcel as two strings, which the parcel
 * constructor reads back in the same order. Both getters turn a null into "" and keep it.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

public class AlertsDataTypeJsonStruct implements Parcelable {

    private String id;
    private String description;

    /**
     * Takes both values as given; a null is replaced only later, on the first call to the matching
     * getter.
     */
    public AlertsDataTypeJsonStruct(String id, String description) {
        this.id = id;
        this.description = description;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public String getDescription() {
        if (description == null) {
            description = "";
        }
        return description;
    }


    protected AlertsDataTypeJsonStruct(Parcel in) {
        this.id = in.readString();
        this.description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlertsDataTypeJsonStruct> CREATOR = new Creator<AlertsDataTypeJsonStruct>() {
        @Override
        public AlertsDataTypeJsonStruct createFromParcel(Parcel in) {
            return new AlertsDataTypeJsonStruct(in);
        }

        @Override
        public AlertsDataTypeJsonStruct[] newArray(int size) {
            return new AlertsDataTypeJsonStruct[size];
        }
    };
}
