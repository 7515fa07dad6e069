/*
 * Holds one OBD category with an id, a name and two lists of OBDErrorJsonStruct (errors and
 * archive), and parcels them. The list getters create and keep an empty ArrayList when the field
 * is null, so a caller can add to the returned list and see the change on the next call.
 * writeToParcel and the Parcel constructor share one order: id, then name, then for each list a
 * presence byte followed by the list only when the byte is 0x01.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OBDCategoriesDataJsonStruct implements Parcelable
{
    public String getId()
    {
        if ( id == null )
        {
            id = "";
        }

        return id;
    }


    public String getName()
    {
        if ( name == null )
        {
            name = "";
        }

        return name;
    }


    public ArrayList<OBDErrorJsonStruct> getErrors()
    {
        if ( errors == null )
        {
            errors = new ArrayList<>();
        }

        return errors;
    }


    public ArrayList<OBDErrorJsonStruct> getArchive()
    {
        if ( archive == null )
        {
            archive = new ArrayList<>();
        }

        return archive;
    }



    private String                      id;
    private String                      name;
    private ArrayList<OBDErrorJsonStruct> errors;
    private ArrayList<OBDErrorJsonStruct> archive;


    protected OBDCategoriesDataJsonStruct( Parcel in )
    {
        id      = in.readString();
        name    = in.readString();

        // A 0x01 byte means writeToParcel found a non-null list and wrote it. Any other value
        // leaves errors null, so a null list and an empty list stay distinct across the parcel.
        if ( in.readByte() == 0x01 )
        {
            errors = new ArrayList<>();
            in.readList( errors, OBDErrorJsonStruct.class.getClassLoader() );
        }
        else
        {
            errors = null;
        }

        if ( in.readByte() == 0x01 )
        {
            archive = new ArrayList<>();
            // Same flag check as for errors. This flag byte sits after the errors list, so
            // reordering either side would make this byte be read from the wrong place.
            in.readList( archive, OBDErrorJsonStruct.class.getClassLoader() );
        }
        else
        {
            archive = null;
        }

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
        dest.writeString( name );
        if ( errors == null )
        {
            dest.writeByte( (byte)( 0x00 ) );
        }
        else
        {
            dest.writeByte( (byte)( 0x01 ) );
            dest.writeList( errors );
        }

        if ( archive == null )
        {
            dest.writeByte( (byte) ( 0x00 ) );
        }
        else
        {
            dest.writeByte( (byte) ( 0x01 ) );
            dest.writeList( archive );
        }
    }

    public static final Creator<OBDCategoriesDataJsonStruct> CREATOR = new Creator<OBDCategoriesDataJsonStruct>()
    {
        @Override
        public OBDCategoriesDataJsonStruct createFromParcel( Parcel in )
        {
            return new OBDCategoriesDataJsonStruct( in );
        }

        @Override
        public OBDCategoriesDataJsonStruct[] newArray( int size )
        {
            return new OBDCategoriesDataJsonStruct[size];
        }
    };
}
