/*
 * Holds one insurer record and parcels it between Android components: a final integer id, name and
 * URL strings, Integer base and maximum discount figures, and Double index, discount and price
 * values. Every getter except getId replaces null with an empty string, 0 or 0.0 and stores that
 * default in the field. The Parcel constructor and writeToParcel handle the fourteen fields in one
 * order, and each boxed number is preceded by a presence byte.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class InsurerJsonStruct implements Parcelable {
    /**
     * Final and assigned only in the Parcel constructor, where it is the first value read.
     */
    private final int id;
    private String name;
    private String url_logo;
    private String url_main;
    private String url_contract;

    /**
     * These Integer amounts travel with writeInt and readInt, while the Double fields below use
     * writeDouble and readDouble; changing a field's type means changing both methods.
     */
    private Integer base_price;
    private Integer max_discount_price;
    private Integer max_discount_percent;
    private Integer base_discount_price;
    private Integer base_discount_percent;
    private Double insurance_index;
    private Double discount_percent;
    private Double discount_price;
    private Double price;

    public int getId() {
        return id;
    }

    public String getName() {
        if (name == null) this.name = "";
        return name;
    }

    public String getUrl_logo() {
        if (url_logo == null) this.url_logo = "";
        return url_logo;
    }

    public String getUrl_main() {
        if (url_main == null) this.url_main = "";
        return url_main;
    }

    public String getUrl_contract() {
        if (url_contract == null) this.url_contract = "";
        return url_contract;
    }

    public Integer getBase_price() {
        // Because the default 0 is stored, a later writeToParcel writes presence byte 1 and the
        // value 0 here, so the rebuilt copy holds 0 instead of null and absence can no longer be
        // detected.
        if (base_price == null) this.base_price = 0;
        return base_price;
    }

    public Integer getMax_discount_price() {
        if (max_discount_price == null) this.max_discount_price = 0;
        return max_discount_price;
    }

    public Integer getMax_discount_percent() {
        if (max_discount_percent == null) this.max_discount_percent = 0;
        return max_discount_percent;
    }

    public Integer getBase_discount_price() {
        if (base_discount_price == null) this.base_discount_price = 0;
        return base_discount_price;
    }

    public Integer getBase_discount_percent() {
        if (base_discount_percent == null) this.base_discount_percent = 0;
        return base_discount_percent;
    }

    public Double getInsurance_index() {
        // Same stored default as the Integer getters, but as 0.0 to match the Double type.
        if (insurance_index == null) this.insurance_index = 0.0;
        return insurance_index;
    }

    public Double getDiscount_percent() {
        if (discount_percent == null) this.discount_percent = 0.0;
        return discount_percent;
    }

    public Double getDiscount_price() {
        if (discount_price == null) this.discount_price = 0.0;
        return discount_price;
    }

    public Double getPrice() {
        if (price == null) this.price = 0.0;
        return price;
    }

    /**
     * Reads in writeToParcel order: the id, four strings, then five Integers and four Doubles,
     * each number guarded by a presence byte where 0 means null and no number follows.
     */
    protected InsurerJsonStruct(Parcel in) {
        id = in.readInt();
        name = in.readString();
        url_logo = in.readString();
        url_main = in.readString();
        url_contract = in.readString();
        // For example, a present base_price of 250 was written as byte 1 then int 250, so this
        // reads the byte, sees it is non-zero and reads the int.
        if (in.readByte() == 0) {
            base_price = null;
        } else {
            base_price = in.readInt();
        }
        if (in.readByte() == 0) {
            max_discount_price = null;
        } else {
            max_discount_price = in.readInt();
        }
        if (in.readByte() == 0) {
            max_discount_percent = null;
        } else {
            max_discount_percent = in.readInt();
        }
        if (in.readByte() == 0) {
            base_discount_price = null;
        } else {
            base_discount_price = in.readInt();
        }
        if (in.readByte() == 0) {
            base_discount_percent = null;
        } else {
            base_discount_percent = in.readInt();
        }
        // From here the numbers were written as doubles, so readDouble must be used; readInt would
        // take only part of the value's bytes and shift later fields.
        if (in.readByte() == 0) {
            insurance_index = null;
        } else {
            insurance_index = in.readDouble();
        }
        if (in.readByte() == 0) {
            discount_percent = null;
        } else {
            discount_percent = in.readDouble();
        }
        if (in.readByte() == 0) {
            discount_price = null;
        } else {
            discount_price = in.readDouble();
        }
        if (in.readByte() == 0) {
            price = null;
        } else {
            price = in.readDouble();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id needs no presence byte because it is a primitive int and cannot be null.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(url_logo);
        dest.writeString(url_main);
        dest.writeString(url_contract);
        // Writes 0 alone for null, or 1 followed by the value, the mirror of the constructor's
        // test.
        if (base_price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(base_price);
        }
        if (max_discount_price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(max_discount_price);
        }
        if (max_discount_percent == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(max_discount_percent);
        }
        if (base_discount_price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(base_discount_price);
        }
        if (base_discount_percent == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(base_discount_percent);
        }
        if (insurance_index == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(insurance_index);
        }
        if (discount_percent == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(discount_percent);
        }
        if (discount_price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(discount_price);
        }
        if (price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(price);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static final CREATOR to rebuild instances from a Parcel and to
     * create typed arrays.
     */
    @SuppressWarnings("unused")
    public static final Creator<InsurerJsonStruct> CREATOR = new Creator<InsurerJsonStruct>() {
        @Override
        public InsurerJsonStruct createFromParcel(Parcel in) {
            return new InsurerJsonStruct(in);
        }

        @Override
        public InsurerJsonStruct[] newArray(int size) {
            return new InsurerJsonStruct[size];
        }
    };
}
