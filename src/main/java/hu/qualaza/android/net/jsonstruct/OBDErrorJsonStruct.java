/*
 * A Parcelable OBD error with code, start, end and description; it is the element type of both
 * lists in OBDCategoriesDataJsonStruct. Each getter replaces null with a stored "", so callers can
 * use the values without null checks, and a later parcel sends "" instead of null.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

public class OBDErrorJsonStruct implements Parcelable
{
    public String getCode()
    {
        if ( code == null )
        {
            code = "";
        }

        return code;
    }


    public String getStart()
    {
        if ( start == null )
        {
            start = "";
        }

        return start;
    }


    public String getEnd()
    {
        if ( end == null )
        {
            end = "";
        }

        return end;
    }

    public String getDescription()
    {
        if ( description == null )
        {
            description = "";
        }

        return description;
    }

    private String code;
    private String start;
    private String end;
    private String description;

    /**
     * Reads code, start, end and description in the order they were written. All four are strings,
     * so a swap here would raise no error and would instead put values into the wrong fields.
     */
    protected OBDErrorJsonStruct( Parcel in )
    {
        code        = in.readString();
        start       = in.readString();
        end         = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( code );
        dest.writeString( start );
        dest.writeString( end );
        dest.writeString( description );
    }

    public static final Creator<OBDErrorJsonStruct> CREATOR = new Creator<OBDErrorJsonStruct>()
    {
        @Override
        public OBDErrorJsonStruct createFromParcel( Parcel in )
        {
            return new OBDErrorJsonStruct( in );
        }

        @Override
        public OBDErrorJsonStruct[] newArray( int size )
        {
            return new OBDErrorJsonStruct[size];
        }
    };
}
