/*
 * Describes one form entry and parcels it between Android components: a dictionary key, root type,
 * input type, an optional list of allowed values, a default value, a URL parameter and the
 * multiple and mandatory flags. The string constants give the expected root type and type values.
 * getValueId maps a value to its position in values. The Parcel constructor and writeToParcel
 * share one field order, with a presence byte before the list.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class InsurerFormJsonStruct implements Parcelable {
    private String dictKey;
    private String rootType;
    private String type;
    private final boolean multiple;
    private ArrayList<String> values;
    private String defaultValue;
    private String urlParam;
    private final boolean mandatory;

    public static final String ROOTYPE_COMPANY = "company";
    public static final String ROOTYPE_PERSON = "person";
    public static final String ROOTYPE_BOTH = "both";

    public static final String TYPE_SELECT = "select";
    public static final String TYPE_INPUT = "input";
    public static final String TYPE_NUMERIC = "numeric";
    public static final String TYPE_YESNO = "yes_no";
    public static final String TYPE_DATE = "date";
    public static final String TYPE_YEAR = "year";
    public static final String TYPE_ROOTYPE_SELECT = "rootType_select";

    /**
     * Returns the zero-based position of the first entry equal to value, as a decimal string: with
     * values [a, b, c] and value b the result is "1". When values is null or no entry matches,
     * value itself is returned unchanged; with duplicates the first match wins.
     */
    public String getValueId(String value) { // Ertek indexe
        int idx;
        if (values == null)
            return value;

        idx = 0;
        for (String string : values) {
            if (string.equals(value))
                return "" + idx;
            idx++;
        }
        return value;
    }

    public String getDictKey() {
        if (dictKey == null) this.dictKey = "";
        return dictKey;
    }

    public String getRootType() {
        if (rootType == null) this.rootType = "";
        return rootType;
    }

    public String getType() {
        if (type == null) this.type = "";
        return type;
    }

    public boolean isMultiple() {
        return multiple;
    }

    /**
     * Returns the stored list itself, possibly null, unlike the string getters, which replace null
     * with an empty string.
     */
    public ArrayList<String> getValues() {
        return values;
    }

    public String getDefaultValue() {
        if (defaultValue == null) this.defaultValue = "";
        return defaultValue;
    }

    public String getUrlParam() {
        if (urlParam == null) this.urlParam = "";
        return urlParam;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    protected InsurerFormJsonStruct(Parcel in) {
        dictKey = in.readString();
        rootType = in.readString();
        type = in.readString();
        // Booleans travel as one byte each, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        multiple = in.readByte() != 0;
        // A presence byte of 1 precedes the list and 0 restores null, so a null list and an empty
        // list survive the round trip as different values.
        if (in.readByte() == 1) {
            values = new ArrayList<>();
            in.readList(values, String.class.getClassLoader());
        } else {
            values = null;
        }
        defaultValue = in.readString();
        urlParam = in.readString();
        mandatory = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dictKey);
        dest.writeString(rootType);
        dest.writeString(type);
        dest.writeByte((byte) (multiple ? 1 : 0));
        if (values == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(values);
        }
        dest.writeString(defaultValue);
        dest.writeString(urlParam);
        dest.writeByte((byte) (mandatory ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    public static final Creator<InsurerFormJsonStruct> CREATOR = new Creator<InsurerFormJsonStruct>() {
        @Override
        public InsurerFormJsonStruct createFromParcel(Parcel in) {
            return new InsurerFormJsonStruct(in);
        }

        @Override
        public InsurerFormJsonStruct[] newArray(int size) {
            return new InsurerFormJsonStruct[size];
        }
    };
}
