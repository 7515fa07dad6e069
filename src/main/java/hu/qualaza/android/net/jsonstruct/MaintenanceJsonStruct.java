/*
 * Holds one maintenance entry and parcels it between Android components: an integer id and
 * distance values, vehicle id, message and timestamp strings, and a list of category objects.
 * compareTo orders entries by their timestamp strings parsed as dates, so a sorted list puts
 * earlier entries first. The Parcel constructor and writeToParcel share one field order, with a
 * presence byte before the category list.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("ALL")
public class MaintenanceJsonStruct implements Parcelable, Comparable <MaintenanceJsonStruct>{
    private int       id;
    private String    vehicle_id;
    private String    message;
    private String    maintenance_at;
    private int       maintenance_distance_value;
    private int       maintenance_distance;
    private ArrayList <MaintenanceCategoryJsonStruct> category;

    public int getId() {
        return id;
    }

    public String getVehicle_id() {
        if (vehicle_id == null) this.vehicle_id = "";
        return vehicle_id;
    }

    public String getMessage() {
        if (message == null) this.message = "";
        return message;
    }

    public String getMaintenance_at() {
        if (maintenance_at == null) this.maintenance_at = "";
        return maintenance_at;
    }

    public int getMaintenance_distance_value() {
        return maintenance_distance_value;
    }

    public int getMaintenance_distance() {
        return maintenance_distance;
    }

    public ArrayList<MaintenanceCategoryJsonStruct> getCategory() {
        // Creates and stores an empty list when none is held, so callers can add to it, and a
        // later writeToParcel writes presence byte 1 with an empty list instead of 0.
        if (category == null) category = new ArrayList<> ();
        return category;
    }

    protected MaintenanceJsonStruct(Parcel in) {
        id = in.readInt();
        vehicle_id = in.readString();
        message = in.readString();
        maintenance_at = in.readString();
        maintenance_distance_value = in.readInt();
        maintenance_distance = in.readInt();
        // Byte 1 means a list follows; the category class loader lets readList rebuild its
        // elements.
        if (in.readByte() == 1) {
            category = new ArrayList <MaintenanceCategoryJsonStruct>();
            in.readList(category, MaintenanceCategoryJsonStruct.class.getClassLoader());
        } else {
            category = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(vehicle_id);
        dest.writeString(message);
        dest.writeString(maintenance_at);
        dest.writeInt(maintenance_distance_value);
        dest.writeInt(maintenance_distance);
        if (category == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(category);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MaintenanceJsonStruct> CREATOR = new Parcelable.Creator<MaintenanceJsonStruct>() {
        @Override
        public MaintenanceJsonStruct createFromParcel(Parcel in) {
            return new MaintenanceJsonStruct(in);
        }

        @Override
        public MaintenanceJsonStruct[] newArray(int size) {
            return new MaintenanceJsonStruct[size];
        }
    };

    @Override
    public int compareTo(@NonNull MaintenanceJsonStruct another) {
        try {
            // Builds a new formatter on each call, so no formatter state is shared between calls.
            // Both timestamps must match yyyy-MM-dd HH:mm:ss; if either fails to parse, for
            // example the empty string returned for a null field, the error is logged and the
            // entries compare as equal with 0.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            return format.parse(getMaintenance_at()).compareTo(format.parse(another.getMaintenance_at()));
        } catch (ParseException e) {
            Log.e("MaintenanceJsonStruct", e.getMessage());
        }
        return 0;
    }
}
