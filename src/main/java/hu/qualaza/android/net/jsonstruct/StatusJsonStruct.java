/*
 * Vehicle status snapshot: position, protection, online and master flags, delta and speed, logbook
 * and km-correction details, and route type. It is Parcelable so it can be passed between Android
 * components. Booleans go into the parcel as a single byte, 1 for true and 0 for false. The parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

public class StatusJsonStruct implements Parcelable {
    private PositionJsonStruct position;
    private boolean is_protected;
    private boolean is_online;
    private String status;
    private String description;
    private boolean is_master;
    private boolean has_master;
    private double delta;
    private double speed;
    private boolean logbook_enabled;
    private String last_km_correction_date;
    private String terminal_plugged;
    /**
     * Has an explicit false initializer and is only exposed through getKmCorrectionInProgress.
     */
    private boolean km_correction_in_progress = false;
    private String route_type;

    /**
     * Reads the position with the PositionJsonStruct class loader, then the flags and strings in
     * writeToParcel order. Any change to one method's sequence must be mirrored in the other.
     */
    protected StatusJsonStruct(Parcel in) {
        position = (PositionJsonStruct) in.readValue(PositionJsonStruct.class.getClassLoader());
        // A byte of 0 becomes false. Any other byte becomes true.
        is_protected = in.readByte() != 0;
        is_online = in.readByte() != 0;
        status = in.readString();
        description = in.readString();
        is_master = in.readByte() != 0;
        has_master = in.readByte() != 0;
        delta = in.readDouble();
        speed = in.readDouble();
        logbook_enabled = in.readByte() != 0;
        last_km_correction_date = in.readString();
        terminal_plugged = in.readString();
        route_type = in.readString();
    }

    public boolean isLogbook_enabled() {
        return logbook_enabled;
    }

    public PositionJsonStruct getPosition() {
        return position;
    }

    public boolean isIs_protected() {
        return is_protected;
    }

    public boolean isIs_online() {
        return is_online;
    }

    /**
     * getStatus and getDescription store "" in place of null. The other String getters can return
     * null.
     */
    public String getStatus() {
        if (status == null) {
            status = "";
        }
        return status;
    }

    public String getDescription() {
        if (description == null) {
            description = "";
        }
        return description;
    }

    public boolean isIs_master() {
        return is_master;
    }

    public boolean isHas_master() {
        return has_master;
    }

    public double getDelta() {
        return delta;
    }

    public double getSpeed() {
        return speed;
    }

    public String getLastKmCorrectionDate() {
        return last_km_correction_date;
    }

    public String getTerminalPlugged() {
        return terminal_plugged;
    }

    public boolean getKmCorrectionInProgress() {
        return km_correction_in_progress;
    }

    public String getRouteType() {
        return route_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The layout is position, two flag bytes, two strings, two flag bytes, two doubles, one flag
     * byte, then three strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(position);
        dest.writeByte((byte) (is_protected ? 1 : 0));
        dest.writeByte((byte) (is_online ? 1 : 0));
        dest.writeString(status);
        dest.writeString(description);
        dest.writeByte((byte) (is_master ? 1 : 0));
        dest.writeByte((byte) (has_master ? 1 : 0));
        dest.writeDouble(delta);
        dest.writeDouble(speed);
        dest.writeByte((byte) (logbook_enabled ? 1 : 0));
        dest.writeString(last_km_correction_date);
        dest.writeString(terminal_plugged);
        dest.writeString(route_type);
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<StatusJsonStruct> CREATOR = new Creator<StatusJsonStruct>() {
        @Override
        public StatusJsonStruct createFromParcel(Parcel in) {
            return new StatusJsonStruct(in);
        }

        @Override
        public StatusJsonStruct[] newArray(int size) {
            return new StatusJsonStruct[size];
        }
    };
}
