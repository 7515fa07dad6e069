/*
 * Holds one alert record: identifiers, a date, a nested type, coordinates, device and user fields,
 * and an array of key/value parameters. It can be built from all values at once or from a Parcel.
 * String getters swap null for "" and keep it; getTable also consults app configuration, and
 * getParameter searches the parameters by key.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

import hu.qualaza.android.util.AppConf;

public class AlertsDataJsonStruct implements Parcelable {

    private String id;
    private String date;
    private AlertsDataTypeJsonStruct type;
    private double latitude;
    private double longitude;
    private String device_id;
    private String sequence;
    private String speed;
    private String table;
    private String username;
    private AlertsDataParameterJsonStruct[] parameters;

    /**
     * Stores the arguments as given, with no null checks. Table, sequence and speed come before
     * deviceId and userName here, which differs from the order in which the fields are declared.
     */
    public AlertsDataJsonStruct(String id, String date, AlertsDataTypeJsonStruct type, double latitude, double longitude, String table, String sequence, String speed, String deviceId, String userName, AlertsDataParameterJsonStruct[] parameters) {
        this.id = id;
        this.date = date;
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.table = table;
        this.sequence = sequence;
        this.speed = speed;
        this.device_id = deviceId;
        this.username = userName;
        this.parameters = parameters;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    /**
     * First defaults a null table to "". It then reads the app_name setting with an empty default.
     * When that setting equals the one literal checked here, the stored table is hidden and "" is
     * returned; otherwise the stored value is returned.
     */
    public String getTable() {
        if(table == null) {
            table = "";
        }
        String appName = AppConf.getString("app_name", "");
        if("SmartCar Mobile".equals(appName)) {
            return "";
        }
        return table;
    }

    public String getDate() {
        if (date == null) {
            date = "";
        }
        return date;
    }

    public AlertsDataTypeJsonStruct getType() {
        return type;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getSequence() {
        if(sequence == null) {
            sequence = "";
        }
        return sequence;
    }

    public String getSpeed() {
        if(speed == null) {
            speed = "";
        }
        return speed;
    }

    public String getDeviceId() {
        if(device_id == null) {
            device_id = "";
        }
        return device_id;
    }

    public String getUserName() {
        if (username == null) {
            username = "";
        }
        return username;
    }


    /**
     * Order mirrors writeToParcel: id, date, type, the two coordinates, table, sequence, speed,
     * device_id, username, parameters. Changing either side alone shifts every later read.
     */
    protected AlertsDataJsonStruct(Parcel in) {
        this.id = in.readString();
        this.date = in.readString();
        // readValue pairs with writeValue, which records whether type was null, so a missing type
        // comes back as null.
        this.type = (AlertsDataTypeJsonStruct) in.readValue(AlertsDataTypeJsonStruct.class.getClassLoader());
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.table = in.readString();
        this.sequence = in.readString();
        this.speed = in.readString();
        this.device_id = in.readString();
        this.username = in.readString();
        // Uses the parameter CREATOR to rebuild the array that writeTypedArray wrote; a null array
        // comes back as null.
        this.parameters = in.createTypedArray(AlertsDataParameterJsonStruct.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.date);
        dest.writeValue(this.type);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.table);
        dest.writeString(this.sequence);
        dest.writeString(this.speed);
        dest.writeString(this.device_id);
        dest.writeString(this.username);
        dest.writeTypedArray(this.parameters, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlertsDataJsonStruct> CREATOR = new Creator<AlertsDataJsonStruct>() {
        @Override
        public AlertsDataJsonStruct createFromParcel(Parcel in) {
            return new AlertsDataJsonStruct(in);
        }

        @Override
        public AlertsDataJsonStruct[] newArray(int size) {
            return new AlertsDataJsonStruct[size];
        }
    };

    /**
     * Scans the array in order and returns the value of the first parameter whose key equals the
     * argument, so with duplicate keys the earliest wins. A null array or no match gives "". For
     * keys [speed, rpm] and key "rpm", it checks index 0 and then returns the value at index 1.
     */
    public String getParameter(String key) {
        if(parameters != null) {
            int length = parameters.length;
            for(int x = 0; x < length; x++) {
                AlertsDataParameterJsonStruct parameter = parameters[x];
                if(parameter.getKey().equals(key)) {
                    return parameter.getValue();
                }
            }
        }
        return "";
    }

}
