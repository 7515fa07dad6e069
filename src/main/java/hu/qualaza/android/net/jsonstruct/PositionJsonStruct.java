/*
 * A Parcelable pair of latitude and longitude, kept as strings rather than numbers, so any numeric
 * parsing is left to the caller. Each getter stores "" for a null field. The Parcel order is
 * latitude then longitude, and the constructor reads them in that same order.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

public class PositionJsonStruct implements Parcelable
{

    public String getLatitude()
    {
        if ( latitude == null )
        {
            latitude = "";
        }

        return latitude;
    }


    public String getLongitude()
    {
        if ( longitude == null )
        {
            longitude = "";
        }

        return longitude;
    }

    private String latitude;
    private String longitude;


    /**
     * The constructor is protected, so code outside the package and subclasses builds instances
     * from a Parcel through CREATOR.
     */
    protected PositionJsonStruct( Parcel in )
    {
        latitude    = in.readString();
        longitude   = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( latitude );
        dest.writeString( longitude );
    }

    public static final Creator<PositionJsonStruct> CREATOR = new Creator<PositionJsonStruct>()
    {
        @Override
        public PositionJsonStruct createFromParcel( Parcel in )
        {
            return new PositionJsonStruct( in );
        }

        @Override
        public PositionJsonStruct[] newArray( int size )
        {
            return new PositionJsonStruct[size];
        }
    };
}
