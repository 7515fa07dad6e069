/*
 * A Parcelable OBD entry with start, end, code, description and a nested category; it has the same
 * structure as the archive entry but no archive date. The text getters store "" in place of null,
 * while getCategory may return null. writeToParcel and the Parcel constructor must keep one order:
 * four strings, then the category as a tagged value.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

public class OBDDataJsonStruct implements Parcelable
{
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


    public String getCode()
    {
        if ( code == null )
        {
            code = "";
        }

        return code;
    }


    public String getDescription()
    {
        if ( description == null )
        {
            description = "";
        }

        return description;
    }




    public OBDCategoryJsonStruct getCategory()
    {
        return category;
    }



    private String start;
    private String end;
    private String code;

    private String description;
    private OBDCategoryJsonStruct category;




    protected OBDDataJsonStruct( Parcel in )
    {
        start       = in.readString();
        end         = in.readString();
        code        = in.readString();
        description = in.readString();
        // readValue matches the writeValue call in writeToParcel. It turns a null marker back into
        // null and otherwise uses the given class loader to find OBDCategoryJsonStruct's CREATOR.
        category    = (OBDCategoryJsonStruct) in.readValue( OBDCategoryJsonStruct.class.getClassLoader() );
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( start );
        dest.writeString( end );
        dest.writeString( code );
        dest.writeString( description );
        // Parcel values are read purely by position, so any change to the writes before this call
        // must be mirrored in the constructor.
        dest.writeValue( category );
    }

    public static final Creator<OBDDataJsonStruct> CREATOR = new Creator<OBDDataJsonStruct>()
    {
        @Override
        public OBDDataJsonStruct createFromParcel( Parcel in )
        {
            return new OBDDataJsonStruct( in );
        }

        @Override
        public OBDDataJsonStruct[] newArray( int size )
        {
            return new OBDDataJsonStruct[size];
        }
    };
}
