/*
 * Carries a category's numeric id and name, and writes them to an Android Parcel with the id first
 * and the name second. The Parcel constructor rebuilds an instance by reading them in that order.
 * getName never returns null.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A maintenance category: its id and its name, which is also the (upper-cased) dictionary key of
 * its label. Parcelable because MaintenanceJsonStruct writes its category list into a Parcel.
 */
public class MaintenanceCategoryJsonStruct implements Parcelable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        // A null name, such as one that was never set or was read back as null from a Parcel, is
        // replaced with an empty string and stored, so later calls also skip this branch.
        if (name == null) {
            name = "";
        }
        return name;
    }

    protected MaintenanceCategoryJsonStruct(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // Writes the raw field, so a name that was never read through getName stays null in the
        // Parcel and comes back null.
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MaintenanceCategoryJsonStruct> CREATOR = new Creator<MaintenanceCategoryJsonStruct>() {
        @Override
        public MaintenanceCategoryJsonStruct createFromParcel(Parcel in) {
            return new MaintenanceCategoryJsonStruct(in);
        }

        @Override
        public MaintenanceCategoryJsonStruct[] newArray(int size) {
            return new MaintenanceCategoryJsonStruct[size];
        }
    };
}
