/*
 * Carries a single status string that can pass between Android components in a Parcel. The parcel
 * constructor reads exactly the one string that writeToParcel writes, and CREATOR lets the
 * platform rebuild instances.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

public class AlertTerminalJsonSturct implements Parcelable {

    private String status;

    /**
     * A null status becomes "" and is stored, so a later writeToParcel sends "" rather than null.
     */
    public String getStatus() {
        if (status == null) {
            status = "";
        }
        return status;
    }
    protected AlertTerminalJsonSturct(Parcel in) {
        this.status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlertTerminalJsonSturct> CREATOR = new Creator<AlertTerminalJsonSturct>() {
        @Override
        public AlertTerminalJsonSturct createFromParcel(Parcel in) {
            return new AlertTerminalJsonSturct(in);
        }

        @Override
        public AlertTerminalJsonSturct[] newArray(int size) {
            return new AlertTerminalJsonSturct[size];
        }
    };
}
