/*
 * Holds one key/value pair and moves it between components through an Android Parcel. The Parcel
 * constructor reads the two strings back in the same order writeToParcel writes them, and CREATOR
 * is the hook the platform uses to rebuild single instances and arrays.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One key/value parameter of an alert entry. Key and value are parceled in that order.
 */
public class AlertsDataParameterJsonStruct implements Parcelable {

    private String key;
    private String value;

    public AlertsDataParameterJsonStruct(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * The reads must match the write order exactly; both fields are strings, so swapping the two
     * calls would silently exchange key and value.
     */
    protected AlertsDataParameterJsonStruct(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this static field up by name when unparceling; without it, reading the object
     * from a Parcel fails at runtime.
     */
    public static final Creator<AlertsDataParameterJsonStruct> CREATOR = new Creator<AlertsDataParameterJsonStruct>() {
        @Override
        public AlertsDataParameterJsonStruct createFromParcel(Parcel in) {
            return new AlertsDataParameterJsonStruct(in);
        }

        @Override
        public AlertsDataParameterJsonStruct[] newArray(int size) {
            return new AlertsDataParameterJsonStruct[size];
        }
    };
}
