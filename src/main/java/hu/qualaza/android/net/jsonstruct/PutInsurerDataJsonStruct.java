/*
 * Insurer contract data (name, links, discount amounts and percentages, status, period dates,
 * insurance index and prices) carried as a Parcelable. Text getters store "" for null. The Double
 * and Integer getters return the stored value, which may be null, and getPeriod returns a plain
 * int. Each nullable number goes into the Parcel as a presence byte, followed by the value only
 * when it is present, and the constructor reads the same sequence back. The two sides must match
 * field for field in one order.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

public class PutInsurerDataJsonStruct implements Parcelable
{
    public int getPeriod()
    {
        return period;
    }


    public String getName()
    {
        if ( name == null )
        {
            name = "";
        }

        return name;
    }


    public String getUrl_logo()
    {
        if ( url_logo == null )
        {
            url_logo = "";
        }

        return url_logo;
    }


    public String getUrl_main()
    {
        if ( url_main == null )
        {
            url_main = "";
        }

        return url_main;
    }


    public String getUrl_contract()
    {
        if ( url_contract == null )
        {
            url_contract = "";
        }

        return url_contract;
    }


    /**
     * Returns a boxed Double that can be null; unboxing it into a double without a check throws
     * NullPointerException.
     */
    public Double getMax_discount_price()
    {
        return max_discount_price;
    }


    public Double getMax_discount_percent()
    {
        return max_discount_percent;
    }


    public Double getBase_discount_price()
    {
        return base_discount_price;
    }


    public Double getBase_discount_percent()
    {
        return base_discount_percent;
    }


    public Double getDiscount_percent()
    {
        return discount_percent;
    }


    public String getStatus()
    {
        if ( status == null )
        {
            status = "";
        }

        return status;
    }


    public String getBegin()
    {
        if ( begin == null )
        {
            begin = "";
        }

        return begin;
    }


    public String getPeriod_begin()
    {
        if ( period_begin == null )
        {
            period_begin = "";
        }

        return period_begin;
    }


    public String getPeriod_end()
    {
        if ( period_end == null )
        {
            period_end = "";
        }

        return period_end;
    }


    public Double getInsurance_index()
    {
        return insurance_index;
    }


    public Double getPeriod_discount_price()
    {
        return period_discount_price;
    }


    /**
     * base_price is a String, while discount_price is a number, so arithmetic on base_price needs
     * parsing by the caller first.
     */
    public String getBase_price()
    {
        if ( base_price == null )
        {
            base_price = "";
        }

        return base_price;
    }


    /**
     * This is an Integer rather than a Double, so it is parceled with writeInt and readInt; the
     * matching constructor line must also read an int.
     */
    public Integer getDiscount_price()
    {
        return discount_price;
    }


    public String getPrice()
    {
        if ( price == null )
        {
            price = "";
        }

        return price;
    }



    /**
     * A primitive int, so it always holds a value and is written without the presence byte that
     * the nullable numbers use.
     */
    private final int           period;
    private       String                name;
    private       String                url_logo;
    private       String                url_main;
    private       String                url_contract;
    /**
     * The final fields are assigned only in the Parcel constructor, the class's one constructor,
     * and cannot change afterwards. The String fields are not final because their getters write ""
     * into them.
     */
    private final Double                max_discount_price;
    private final Double                max_discount_percent;
    private final Double                base_discount_price;
    private final Double                base_discount_percent;
    private final Double                discount_percent;
    private       String                status;
    private       String                begin;
    private       String                period_begin;
    private       String                period_end;
    private final Double                insurance_index;
    private final Double                period_discount_price;
    private       String                base_price;
    private final Integer               discount_price;
    private       String                price;



    protected PutInsurerDataJsonStruct( Parcel in )
    {
        period    = in.readInt();
        name      = in.readString();
        url_logo  = in.readString();
        url_main  = in.readString();
        url_contract      = in.readString();
        // Each nullable number reads a flag byte first. A 0x00 byte gives null and reads nothing
        // more; any other value is followed by a double. Example: a max_discount_price of 12.5 was
        // written as byte 0x01 then 12.5, so this line reads 0x01 and then 12.5.
        max_discount_price= in.readByte() == 0x00 ? null : in.readDouble();
        max_discount_percent= in.readByte() == 0x00 ? null : in.readDouble();
        base_discount_price = in.readByte() == 0x00 ? null : in.readDouble();
        base_discount_percent = in.readByte() == 0x00 ? null : in.readDouble();
        discount_percent= in.readByte() == 0x00 ? null : in.readDouble();
        status          = in.readString();
        begin           = in.readString();
        period_begin    = in.readString();
        period_end      = in.readString();
        insurance_index = in.readByte() == 0x00 ? null : in.readDouble();
        period_discount_price = in.readByte() == 0x00 ? null : in.readDouble();
        base_price      = in.readString();
        // Same flag scheme, but with readInt, because discount_price was written with writeInt.
        discount_price  = in.readByte() == 0x00 ? null : in.readInt();
        price           = in.readString();
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeInt( period );
        dest.writeString( name );
        dest.writeString( url_logo );
        dest.writeString( url_main );
        dest.writeString( url_contract );
        // Writes 0x00 alone for null, or 0x01 followed by the value. The constructor's ternary on
        // the same field depends on this exact pair.
        if ( max_discount_price == null )
        {
            dest.writeByte( (byte)( 0x00 ) );
        }
        else
        {
            dest.writeByte( (byte)( 0x01 ) );
            dest.writeDouble( max_discount_price );
        }
        if ( max_discount_percent == null )
        {
            dest.writeByte( (byte)( 0x00 ) );
        }
        else
        {
            dest.writeByte( (byte)( 0x01 ) );
            dest.writeDouble( max_discount_percent );
        }
        if ( base_discount_price == null )
        {
            dest.writeByte( (byte)( 0x00 ) );
        }
        else
        {
            dest.writeByte( (byte)( 0x01 ) );
            dest.writeDouble( base_discount_price );
        }
        if ( base_discount_percent == null )
        {
            dest.writeByte( (byte)( 0x00 ) );
        }
        else
        {
            dest.writeByte( (byte)( 0x01 ) );
            dest.writeDouble( base_discount_percent );
        }
        if ( discount_percent == null )
        {
            dest.writeByte( (byte)( 0x00 ) );
        }
        else
        {
            dest.writeByte( (byte)( 0x01 ) );
            dest.writeDouble( discount_percent );
        }
        // The four strings go straight through writeString, which handles null itself, so they
        // need no flag byte.
        dest.writeString( status );
        dest.writeString( begin );
        dest.writeString( period_begin );
        dest.writeString( period_end );
        if ( insurance_index == null )
        {
            dest.writeByte( (byte)( 0x00 ) );
        }
        else
        {
            dest.writeByte( (byte)( 0x01 ) );
            dest.writeDouble( insurance_index );
        }
        if ( period_discount_price == null )
        {
            dest.writeByte( (byte)( 0x00 ) );
        }
        else
        {
            dest.writeByte( (byte)( 0x01 ) );
            dest.writeDouble( period_discount_price );
        }
        dest.writeString( base_price );
        if ( discount_price == null )
        {
            dest.writeByte( (byte)( 0x00 ) );
        }
        else
        {
            dest.writeByte( (byte)( 0x01 ) );
            dest.writeInt( discount_price );
        }
        // Last value written; the constructor also reads price last, so any new field must be
        // added in the same position on both sides.
        dest.writeString( price );
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * CREATOR is the static field the Parcel framework looks up by name to rebuild instances;
     * newArray supplies correctly typed arrays.
     */
    public static final Creator<PutInsurerDataJsonStruct> CREATOR = new Creator<PutInsurerDataJsonStruct>()
    {
        @Override
        public PutInsurerDataJsonStruct createFromParcel( Parcel in )
        {
            return new PutInsurerDataJsonStruct( in );
        }

        @Override
        public PutInsurerDataJsonStruct[] newArray( int size )
        {
            return new PutInsurerDataJsonStruct[size];
        }
    };
}
