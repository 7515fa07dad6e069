/*
 * Holds one insurance record and carries it between Android components as a Parcelable; the record
 * is integer amounts, indices and ids plus begin and end strings. writeToParcel and the Parcel
 * constructor must handle the eleven fields in the same order, because a Parcel stores no field
 * names and a mismatch shifts every later value. The getters return fields as stored, except begin
 * and end, which turn null into an empty string.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class InsuranceDataJsonStruct implements Parcelable {
    private int     insurance;
    private int     year;
    private int     discount_percent;
    private int     discount_price;
    private int     price;
    private int     insurance_index;
    private String  begin;
    private String  end;
    private int     yearly_base_price;
    private int     id;
    private int     quarter;

    public static final String      STATUS_ACTIVE = "active";
    public static final String      STATUS_WAIT = "wait";
    public static final String      STATUS_OBSERVATION = "observation";
    public static final String      STATUS_NONE = "none";

    public int getInsurance() {
        return insurance;
    }

    public int getYear() {
        return year;
    }

    public int getDiscount_percent() {
        return discount_percent;
    }

    public int getDiscount_price() {
        return discount_price;
    }

    public int getPrice() {
        return price;
    }

    public int getInsurance_index() {
        return insurance_index;
    }

    public String getBegin() {
        // Stores the empty string back into the field, so a later writeToParcel writes an empty
        // string where null would have been written before.
        if (begin == null) this.begin = "";
        return begin;
    }

    public String getEnd() {
        if (end == null) this.end = "";
        return end;
    }

    public int getYearly_base_price() {
        return yearly_base_price;
    }

    public int getId() {
        return id;
    }

    public int getQuarter() {
        return quarter;
    }

    /**
     * Rebuilds an instance by reading the fields in writeToParcel order; begin and end come back
     * null when null was written.
     */
    protected InsuranceDataJsonStruct(Parcel in) {
        insurance = in.readInt();
        year = in.readInt();
        discount_percent = in.readInt();
        discount_price = in.readInt();
        price = in.readInt();
        insurance_index = in.readInt();
        begin = in.readString();
        end = in.readString();
        yearly_base_price = in.readInt();
        id = in.readInt();
        quarter = in.readInt();
    }

    public static final Creator<InsuranceDataJsonStruct> CREATOR = new Creator<InsuranceDataJsonStruct>() {
        @Override
        public InsuranceDataJsonStruct createFromParcel(Parcel in) {
            return new InsuranceDataJsonStruct(in);
        }

        @Override
        public InsuranceDataJsonStruct[] newArray(int size) {
            return new InsuranceDataJsonStruct[size];
        }
    };

    /**
     * Returns 0 because only ints and strings are written, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No null marker is needed here: ints are primitive, and writeString already encodes a
        // null string for begin and end.
        dest.writeInt(insurance);
        dest.writeInt(year);
        dest.writeInt(discount_percent);
        dest.writeInt(discount_price);
        dest.writeInt(price);
        dest.writeInt(insurance_index);
        dest.writeString(begin);
        dest.writeString(end);
        dest.writeInt(yearly_base_price);
        dest.writeInt(id);
        dest.writeInt(quarter);
    }
}
