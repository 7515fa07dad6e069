/*
 * Represents one parking place as a map cluster item that can also be passed between Android
 * components through a Parcel. Final fields are filled either by the public constructor or by the
 * Parcel constructor. getPosition, getTitle and getSnippet feed the clustering library, while the
 * other getters serve the rest of the app. writeToParcel and the Parcel constructor must handle
 * fields in the same order, with a presence byte written before each nullable number.
 */
package hu.qualaza.android.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class ParkopediaItem implements ClusterItem, Parcelable {
    private final int id;
    private final double lat;
    private final double lng;
    private final String title;
    /**
     * Nullable; a null price travels through the Parcel as a 0 flag byte with no value after it.
     */
    private final Double price;
    private final String currency;
    /**
     * Nullable like price, and parcelled the same way with its own flag byte.
     */
    private final Float distance;
    private final int capacity;
    private final String image;
    private final LatLng[] street_coordinates;
    private final String street_availability_indicator;

    public ParkopediaItem(int id, double lat, double lng, String title, Double price, String currency, Float distance, int capacity, String image, LatLng[] street_coordinates, String street_availability_indicator) {
        this.id = id;
        this.lat = lat;
        this.lng = lng;
        this.title = title;
        this.price = price;
        this.currency = currency;
        this.distance = distance;
        this.capacity = capacity;
        this.image = image;
        this.street_coordinates = street_coordinates;
        this.street_availability_indicator = street_availability_indicator;
    }

    public int getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return title;
    }

    public Double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency==null?"":currency.replace("\\u00a3","£");
    }

    public Float getDistance() {
        return distance;
    }

    public int getCapacity() {
        return capacity;
    }

    @Override
    public LatLng getPosition() {
        // Builds a new LatLng on each call from the stored coordinates.
        return new LatLng(lat, lng);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        // String.valueOf turns a price of 12.5 into "12.5" and a null price into the text "null".
        return String.valueOf(price);
    }


    public String getImage() {
        return image;
    }

    public LatLng[] getStreetCoordinates() {
        return street_coordinates;
    }

    public String getStreetAvailabilityIndicator() {
        return street_availability_indicator;
    }


    /**
     * Used by Android to rebuild items from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<ParkopediaItem> CREATOR = new Parcelable.Creator<ParkopediaItem>() {
        @Override
        public ParkopediaItem createFromParcel(Parcel in) {
            return new ParkopediaItem(in);
        }

        @Override
        public ParkopediaItem[] newArray(int size) {
            return new ParkopediaItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    protected ParkopediaItem(Parcel in) {
        id = in.readInt();
        lat = in.readDouble();
        lng = in.readDouble();
        title = in.readString();
        // A 0 byte means the writer had a null price; any other byte means a double follows.
        if (in.readByte() == 0) {
            price = null;
        } else {
            price = in.readDouble();
        }
        currency = in.readString();
        if (in.readByte() == 0) {
            distance = null;
        } else {
            distance = in.readFloat();
        }
        capacity = in.readInt();
        image = in.readString();
        // Reads the array written by writeTypedArray, rebuilding each LatLng with its own creator.
        street_coordinates = in.createTypedArray(LatLng.CREATOR);
        street_availability_indicator = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(title);
        // The flag byte lets the reader tell a null price from a value; without it every later
        // field would be read from the wrong position.
        if (price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(price);
        }
        dest.writeString(currency);
        if (distance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(distance);
        }
        dest.writeInt(capacity);
        dest.writeString(image);
        dest.writeTypedArray(street_coordinates, 0);
        dest.writeString(street_availability_indicator);
    }
}
