/*
 * Holds one behavior entry of two integers, type and count, plus a category string. It travels in
 * a Parcel as int, int, string, in that order in both the parcel constructor and writeToParcel.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

public class BehaviorDataJsonStruct implements Parcelable {

    private int type;
    private int count;
    private String category;

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    /**
     * A null category is replaced by "" and stored, so after this call it is written to a parcel
     * as "".
     */
    public String getCategory() {
        if(category == null) {
            category = "";
        }
        return category;
    }


    protected BehaviorDataJsonStruct(Parcel in) {
        this.type = in.readInt();
        this.count = in.readInt();
        this.category = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.count);
        dest.writeString(this.category);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BehaviorDataJsonStruct> CREATOR = new Creator<BehaviorDataJsonStruct>() {
        @Override
        public BehaviorDataJsonStruct createFromParcel(Parcel in) {
            return new BehaviorDataJsonStruct(in);
        }

        @Override
        public BehaviorDataJsonStruct[] newArray(int size) {
            return new BehaviorDataJsonStruct[size];
        }
    };
}
