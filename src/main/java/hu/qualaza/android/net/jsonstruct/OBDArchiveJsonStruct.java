/*
 * Carries one archived OBD entry (start, end, code, description, a nested category and an archive
 * date) and passes it between Android components as a Parcelable. The four text getters replace a
 * null field with "" and store it, so a later writeToParcel sends "" instead of null. getCategory
 * and getArchive_date return the stored value, which can be null. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them, because Parcel data carries no field
 * names.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

public class OBDArchiveJsonStruct implements Parcelable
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

    public String getArchive_date()
    {
        return archive_date;
    }

    private String start;
    private String end;
    private String code;

    private String description;
    private OBDCategoryJsonStruct category;
    private String archive_date;




    protected OBDArchiveJsonStruct( Parcel in )
    {
        start       = in.readString();
        end         = in.readString();
        code        = in.readString();

        description = in.readString();
        // readValue decodes the type tag that writeValue wrote, so a null category comes back as
        // null; the class loader lets the nested OBDCategoryJsonStruct be found and rebuilt.
        category    = (OBDCategoryJsonStruct) in.readValue( OBDCategoryJsonStruct.class.getClassLoader() );

        archive_date= in.readString();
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
        // Fifth of six values; it pairs with the readValue call at the same position in the
        // constructor, and archive_date follows it on both sides.
        dest.writeValue( category );
        dest.writeString(archive_date);
    }

    public static final Creator<OBDArchiveJsonStruct> CREATOR = new Creator<OBDArchiveJsonStruct>()
    {
        @Override
        public OBDArchiveJsonStruct createFromParcel( Parcel in )
        {
            return new OBDArchiveJsonStruct( in );
        }

        @Override
        public OBDArchiveJsonStruct[] newArray( int size )
        {
            return new OBDArchiveJsonStruct[size];
        }
    };
}
