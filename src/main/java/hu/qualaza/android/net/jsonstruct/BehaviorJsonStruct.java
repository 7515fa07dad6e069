/*
 * Holds a behavior summary: a count, a date, a list of entries, a list of event details and an
 * index string, and can travel in a Parcel. Each list is written behind a presence byte, so null
 * and empty lists stay distinct, and the parcel constructor reads fields in the order
 * writeToParcel writes them. getData and getDetails create empty lists lazily, getDate defaults to
 * "", and getIndex returns its field unchanged, possibly null.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BehaviorJsonStruct implements Parcelable {

    private int count;
    private String date;
    private ArrayList<BehaviorDataJsonStruct> data;
    private ArrayList<BehaviorDetailsJsonStruct> details;
    private String index;

    public int getCount() {
        return count;
    }

    public String getDate() {
        if(date == null) {
            date = "";
        }
        return date;
    }

    public String getIndex() {
        return index;
    }

    /**
     * Storing the new empty list changes what is written to a parcel. Before the call a null list
     * writes byte 0x00; after it, byte 0x01 and an empty list.
     */
    public ArrayList<BehaviorDataJsonStruct> getData() {
        if(data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public ArrayList<BehaviorDetailsJsonStruct> getDetails() {
        if(details == null) {
            details = new ArrayList<>();
        }
        return details;
    }


    protected BehaviorJsonStruct(Parcel in) {
        this.count = in.readInt();
        this.date = in.readString();
        // Each optional list is read behind its own flag, with data's flag and list before those
        // of details, matching the write order.
        if (in.readByte() == 0x01) {
            data = new ArrayList<BehaviorDataJsonStruct>();
            in.readList(this.data, BehaviorDataJsonStruct.class.getClassLoader());
        } else {
            data = null;
        }
        if (in.readByte() == 0x01) {
            details = new ArrayList<BehaviorDetailsJsonStruct>();
            in.readList(this.details, BehaviorDetailsJsonStruct.class.getClassLoader());
        } else {
            details = null;
        }
        this.index = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeString(this.date);
        if (data == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(data);
        }
        if (details == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(details);
        }
        dest.writeString(this.index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BehaviorJsonStruct> CREATOR = new Creator<BehaviorJsonStruct>() {
        @Override
        public BehaviorJsonStruct createFromParcel(Parcel in) {
            return new BehaviorJsonStruct(in);
        }

        @Override
        public BehaviorJsonStruct[] newArray(int size) {
            return new BehaviorJsonStruct[size];
        }
    };
}
