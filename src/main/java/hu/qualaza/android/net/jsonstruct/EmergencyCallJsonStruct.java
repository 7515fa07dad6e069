/*
 * Describes one emergency call entry and implements Parcelable. An entry holds an id, a name, a
 * number, a list of option strings, an icon and a system flag. The getters never return null: each
 * one replaces a null field with an empty string or an empty list and stores that value back in
 * the field. The only constructor reads from a Parcel, using the same field order and null markers
 * that writeToParcel produces.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EmergencyCallJsonStruct implements Parcelable
{
    public static final String AUTOCALL = "autocall";
    public static final String INTERNATIONALAUTOCALL = "internationalautocall";
    public static final String DELETABLE = "deletable";
    private String id;
    private String name;
    private String number;
    private ArrayList<String> options;
    private String icon;
    private boolean system;

    public String getId(){ if (id == null) id = ""; return id; }

    public String getName()
    {
        if (name == null)
        {
            name = "";
        }
        return name;
    }

    public String getNumber(){ if (number == null) number = ""; return number; }

    /**
     * Unlike the string getters, this one hands out the stored list itself, so a caller that adds
     * to it changes this object.
     */
    public ArrayList<String> getOptions()
    {
        if (options == null)
        {
            options = new ArrayList<>();
        }
        return options;
    }

    public String getIcon()
    {
        if (icon == null)
        {
            icon = "";
        }
        return icon;
    }

    public boolean isSystem()
    {
        return system;
    }

    /**
     * Must read in writeToParcel order. The byte before options is a presence flag: 1 means a list
     * follows, and any other value leaves options null, which keeps null distinct from an empty
     * list.
     */
    protected EmergencyCallJsonStruct(Parcel in)
    {
        id = in.readString();
        name = in.readString();
        number = in.readString();
        if (in.readByte() == 0x01)
        {
            options = new ArrayList<>();
            in.readList(options, String.class.getClassLoader());
        }
        else
        {
            options = null;
        }
        icon = in.readString();
        system = in.readByte() != 0x00;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(number);
        // Writing 0 for null, or 1 followed by the list, lets the reader restore a null list
        // without reading one. A prior getOptions call has already replaced null with an empty
        // list, which is then parceled as 1 followed by an empty list.
        if (options == null)
        {
            dest.writeByte((byte) (0x00));
        } else
        {
            dest.writeByte((byte) (0x01));
            dest.writeList(options);
        }
        dest.writeString(icon);
        dest.writeByte((byte) (system ? 0x01 : 0x00));
    }

    public static final Parcelable.Creator<EmergencyCallJsonStruct> CREATOR = new Parcelable.Creator<EmergencyCallJsonStruct>()
    {
        @Override
        public EmergencyCallJsonStruct createFromParcel(Parcel in)
        {
            return new EmergencyCallJsonStruct(in);
        }

        @Override
        public EmergencyCallJsonStruct[] newArray(int size)
        {
            return new EmergencyCallJsonStruct[size];
        }
    };
}
