/*
 * A minimal Parcelable category with an id and a description; the archive, data and information
 * entries nest it and return it through getCategory. Both getters turn a null field into a stored
 * "", so after either is called writeToParcel sends "" instead of null. The constructor reads id
 * and then description, matching the write order.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

public class OBDCategoryJsonStruct implements Parcelable
{
    public String getId()
    {
        if ( id == null )
        {
            id = "";
        }

        return id;
    }


    public String getDescription()
    {
        if ( description == null )
        {
            description = "";
        }

        return description;
    }



    private String id;
    private String description;



    protected OBDCategoryJsonStruct( Parcel in )
    {
        id  = in.readString();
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
        dest.writeString( id );
        dest.writeString( description );
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild this object from a Parcel.
     */
    public static final Creator<OBDCategoryJsonStruct> CREATOR = new Creator<OBDCategoryJsonStruct>()
    {
        @Override
        public OBDCategoryJsonStruct createFromParcel( Parcel in )
        {
            return new OBDCategoryJsonStruct( in );
        }

        @Override
        public OBDCategoryJsonStruct[] newArray( int size )
        {
            return new OBDCategoryJsonStruct[size];
        }
    };
}
