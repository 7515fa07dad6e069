/*
 * Wraps a list of alert records together with a position, a terminal, a status, a description,
 * three flags and a delta, and can be passed in a Parcel. addData prepends further records to the
 * same list, and getData always returns a non-null list. In the parcel, nested objects go through
 * writeValue, booleans are single bytes, and the optional record list sits behind a presence byte,
 * so the parcel constructor must read in exactly the order writeToParcel writes.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AlertsJsonStruct implements Parcelable {

    private PositionJsonStruct position;
    private AlertTerminalJsonSturct terminal;
    private ArrayList<AlertsDataJsonStruct> data;
    private String status;
    private String description;
    private boolean is_calibrated;
    private boolean is_master;
    private boolean is_protected;
    private double delta;

    /**
     * Only status, description and data are set here; position and terminal stay null, the flags
     * false and delta 0.
     */
    public AlertsJsonStruct(ArrayList<AlertsDataJsonStruct> data) {
        this.status = "";
        this.description = "";
        this.data = data;
    }

    /**
     * New records go in front of the existing ones, in their own order: an existing [c] plus [a,
     * b] gives [a, b, c]. A null list is first replaced by an empty one.
     */
    public void addData(ArrayList<AlertsDataJsonStruct> data) {
        if(this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.addAll(0, data);
    }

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

    /**
     * Creates and keeps an empty list when data is null, so callers can add to the returned list
     * directly. After this call, writeToParcel writes presence byte 0x01 followed by zero items.
     */
    public ArrayList<AlertsDataJsonStruct> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public PositionJsonStruct getPosition() {
        return position;
    }

    public AlertTerminalJsonSturct getTerminal() {
        return terminal;
    }

    public boolean isIs_calibrated() {
        return is_calibrated;
    }

    public boolean isIs_master() {
        return is_master;
    }

    public boolean isIs_protected() {
        return is_protected;
    }

    public double getDelta() {
        return delta;
    }


    protected AlertsJsonStruct(Parcel in) {
        this.position = (PositionJsonStruct) in.readValue(PositionJsonStruct.class.getClassLoader());
        this.terminal = (AlertTerminalJsonSturct) in.readValue(AlertTerminalJsonSturct.class.getClassLoader());
        this.status = in.readString();
        this.is_calibrated = in.readByte() != 0;
        this.is_master =  in.readByte() != 0;
        this.is_protected = in.readByte() != 0;
        this.description = in.readString();
        // Presence byte 0x01 means a list follows; any other value leaves data null, matching the
        // 0x00 written for a null list.
        if (in.readByte() == 0x01) {
            data = new ArrayList<>();
            in.readList(this.data, AlertsDataJsonStruct.class.getClassLoader());
        } else {
            data = null;
        }
        this.delta = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.position);
        dest.writeValue(this.terminal);
        dest.writeString(this.status);
        dest.writeByte((byte) (this.is_calibrated ? 0x01 : 0x00));
        dest.writeByte((byte) (this.is_master ? 0x01 : 0x00));
        dest.writeByte((byte) (this.is_protected ? 0x01 : 0x00));
        dest.writeString(this.description);
        if (data == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(data);
        }
        dest.writeDouble(this.delta);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlertsJsonStruct> CREATOR = new Creator<AlertsJsonStruct>() {
        @Override
        public AlertsJsonStruct createFromParcel(Parcel in) {
            return new AlertsJsonStruct(in);
        }

        @Override
        public AlertsJsonStruct[] newArray(int size) {
            return new AlertsJsonStruct[size];
        }
    };

}
