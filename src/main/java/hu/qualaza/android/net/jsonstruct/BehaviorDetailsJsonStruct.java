/*
 * Holds one behavior event with a date, a type, coordinates, speed, address and category, and can
 * travel in a Parcel. The parcel constructor reads the seven fields in the order writeToParcel
 * writes them, with longitude before latitude on both sides. getDate returns its field as is and
 * may give null, while speed, address and category become "" and are stored when null.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

public class BehaviorDetailsJsonStruct implements Parcelable {

    private String date;
    private int type;
    private double longitude;
    private double latitude;
    private String speed;
    private String address;
    private String category;

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getSpeed() {
        if(speed == null) {
            speed = "";
        }
        return speed;
    }

    public String getAddress() {
        if(address == null) {
            address = "";
        }
        return address;
    }

    public String getCategory() {
        if(category == null) {
            category = "";
        }
        return category;
    }


    /**
     * Reads must stay in step with writeToParcel. Swapping the two doubles on one side only would
     * exchange longitude and latitude without any error.
     */
    protected BehaviorDetailsJsonStruct(Parcel in) {
        this.date = in.readString();
        this.type = in.readInt();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.speed = in.readString();
        this.address = in.readString();
        this.category = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        dest.writeInt(this.type);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.speed);
        dest.writeString(this.address);
        dest.writeString(this.category);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BehaviorDetailsJsonStruct> CREATOR = new Creator<BehaviorDetailsJsonStruct>() {
        @Override
        public BehaviorDetailsJsonStruct createFromParcel(Parcel in) {
            return new BehaviorDetailsJsonStruct(in);
        }

        @Override
        public BehaviorDetailsJsonStruct[] newArray(int size) {
            return new BehaviorDetailsJsonStruct[size];
        }
    };
}
