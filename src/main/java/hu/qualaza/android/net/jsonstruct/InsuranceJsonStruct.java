/*
 * Holds one insurance offer and moves it between Android components as a Parcelable: a name, three
 * URL strings, nullable Double amounts for prices, discounts, pay period and index, and status and
 * period strings. String getters replace null with an empty string and keep that result in the
 * field; Double getters return null untouched, and getDiscount_percent alone narrows to Integer.
 * writeToParcel and the Parcel constructor share one fixed order of twenty fields, each nullable
 * Double preceded by a presence byte, so adding or moving a field means changing both methods at
 * the same point.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class InsuranceJsonStruct implements Parcelable {
    private String          name;
    private String          url_logo;
    private String          url_main;
    private String          url_contract;
    /**
     * Boxed Double rather than double, so an absent value can stay null and be told apart from
     * zero through the presence byte.
     */
    private Double          base_price;
    private Double          max_discount_price;
    private Double          max_discount_percent;
    private Double          base_discount_price;
    private Double          base_discount_percent;
    private Double          discount_price;
    private Double          discount_percent;
    private String          status;
    private String          begin;
    private String          period_begin;
    private String          period_end;
    private Double          pay_period;
    private Double          price;
    private Double          insurance_index;
    private String          observ_period_begin;
    private String          observ_period_end;

    public String getName() {
        // Writing the empty string back means a parcel written after this call carries an empty
        // string, and the rebuilt copy no longer has null here.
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

    /**
     * Returns null when the amount is absent; callers must check before unboxing, or a
     * NullPointerException follows.
     */
    public Double getBase_price() {
        return base_price;
    }

    public Double getMax_discount_price() {
        return max_discount_price;
    }

    public Double getMax_discount_percent() {
        return max_discount_percent;
    }

    public Double getBase_discount_price() {
        return base_discount_price;
    }

    public Double getBase_discount_percent() {
        return base_discount_percent;
    }

    public Double getDiscount_price() {
        return discount_price;
    }

    /**
     * Unlike the other numeric getters this converts to Integer, returning null when
     * discount_percent is absent, and truncates the fraction, for example 12.7 becomes 12.
     */
    public Integer getDiscount_percent() {
        return discount_percent == null ? null : discount_percent.intValue();
    }

    public String getStatus() {
        if (status == null) this.status = "";
        return status;
    }

    public String getBegin() {
        if (begin == null) this.begin = "";
        return begin;
    }

    public String getPeriod_begin() {
        if (period_begin == null) this.period_begin = "";
        return period_begin;
    }

    public String getPeriod_end() {
        if (period_end == null) this.period_end = "";
        return period_end;
    }

    public String getObserv_period_begin() {
        if (observ_period_begin == null) this.observ_period_begin = "";
        return observ_period_begin;
    }

    public String getObserv_period_end() {
        if (observ_period_end == null) this.observ_period_end = "";
        return observ_period_end;
    }

    public Double getPay_period() {
        return pay_period;
    }

    public Double getPrice() {
        return price;
    }

    public Double getInsurance_index() {
        return insurance_index;
    }

    /**
     * Reads in exactly the order writeToParcel writes. For each Double a presence byte comes
     * first: 0 means the value was null and no double follows, and any other value means a double
     * follows.
     */
    protected InsuranceJsonStruct(Parcel in) {
        name = in.readString();
        url_logo = in.readString();
        url_main = in.readString();
        url_contract = in.readString();
        // For example, a null base_price was written as the single byte 0, so reading a double
        // here would consume the next field's bytes and shift everything after it.
        if (in.readByte() == 0) {
            base_price = null;
        } else {
            base_price = in.readDouble();
        }
        if (in.readByte() == 0) {
            max_discount_price = null;
        } else {
            max_discount_price = in.readDouble();
        }
        if (in.readByte() == 0) {
            max_discount_percent = null;
        } else {
            max_discount_percent = in.readDouble();
        }
        if (in.readByte() == 0) {
            base_discount_price = null;
        } else {
            base_discount_price = in.readDouble();
        }
        if (in.readByte() == 0) {
            base_discount_percent = null;
        } else {
            base_discount_percent = in.readDouble();
        }
        if (in.readByte() == 0) {
            discount_price = null;
        } else {
            discount_price = in.readDouble();
        }
        if (in.readByte() == 0) {
            discount_percent = null;
        } else {
            discount_percent = in.readDouble();
        }
        // Strings need no presence byte because readString returns null for a null written by
        // writeString.
        status = in.readString();
        begin = in.readString();
        period_begin = in.readString();
        period_end = in.readString();
        if (in.readByte() == 0) {
            pay_period = null;
        } else {
            pay_period = in.readDouble();
        }
        if (in.readByte() == 0) {
            price = null;
        } else {
            price = in.readDouble();
        }
        if (in.readByte() == 0) {
            insurance_index = null;
        } else {
            insurance_index = in.readDouble();
        }
        // The two observation period strings come last in the layout, matching the end of
        // writeToParcel.
        observ_period_begin = in.readString();
        observ_period_end = in.readString();
    }

    /**
     * Writes strings directly and each Double as a presence byte followed by its value; a present
     * base_price of 1500.0 becomes byte 1 followed by the double 1500.0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url_logo);
        dest.writeString(url_main);
        dest.writeString(url_contract);
        // The byte written here is the marker that the constructor tests with readByte() == 0.
        if (base_price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(base_price);
        }
        if (max_discount_price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(max_discount_price);
        }
        if (max_discount_percent == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(max_discount_percent);
        }
        if (base_discount_price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(base_discount_price);
        }
        if (base_discount_percent == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(base_discount_percent);
        }
        if (discount_price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(discount_price);
        }
        if (discount_percent == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(discount_percent);
        }
        // Status and the begin and period strings sit between the discount block and pay_period,
        // so the constructor must read them at the same point.
        dest.writeString(status);
        dest.writeString(begin);
        dest.writeString(period_begin);
        dest.writeString(period_end);
        if (pay_period == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(pay_period);
        }
        if (price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(price);
        }
        if (insurance_index == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(insurance_index);
        }
        dest.writeString(observ_period_begin);
        dest.writeString(observ_period_end);
    }

    /**
     * Android uses this public static final CREATOR to rebuild instances from a Parcel and to
     * allocate typed arrays.
     */
    @SuppressWarnings("unused")
    public static final Creator<InsuranceJsonStruct> CREATOR = new Creator<InsuranceJsonStruct>() {
        @Override
        public InsuranceJsonStruct createFromParcel(Parcel in) {
            return new InsuranceJsonStruct(in);
        }

        @Override
        public InsuranceJsonStruct[] newArray(int size) {
            return new InsuranceJsonStruct[size];
        }
    };

    /**
     * Returns 0 since the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
