/*
 * Holds one record with a numeric id and six string fields, built either from all values at once
 * or from a Parcel. The parcel constructor reads a long and then six strings in exactly the order
 * writeToParcel writes them, so a field added or moved on one side must be mirrored on the other.
 * Getters return the fields unchanged, so any string may be null. getCREATOR exposes the same
 * static CREATOR the platform uses to rebuild instances.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

public class D2SPalyamatrica implements Parcelable {

    private long id;
    private String teruletiErvenyesseg;
    private String autopalyaMatricaTipus;
    private String matricaStatusza;
    private String megjegyzes;
    private String ervenyessegKezdete;
    private String ervenyessegVege;

    /**
     * Assigns every argument without checks; there is no setter, so an instance's values are fixed
     * after construction.
     */
    public D2SPalyamatrica(long id, String teruletiErvenyesseg, String autopalyaMatricaTipus, String matricaStatusza, String megjegyzes, String ervenyessegKezdete, String ervenyessegVege) {
        this.id              = id;
        this.teruletiErvenyesseg   = teruletiErvenyesseg;
        this.autopalyaMatricaTipus = autopalyaMatricaTipus;
        this.matricaStatusza       = matricaStatusza;
        this.megjegyzes            = megjegyzes;
        this.ervenyessegKezdete    = ervenyessegKezdete;
        this.ervenyessegVege       = ervenyessegVege;
    }

    /**
     * Must match writeToParcel: the long id first, then teruletiErvenyesseg through
     * ervenyessegVege in declaration order.
     */
    protected D2SPalyamatrica(Parcel in) {
        id                    = in.readLong();
        teruletiErvenyesseg   = in.readString();
        autopalyaMatricaTipus = in.readString();
        matricaStatusza       = in.readString();
        megjegyzes            = in.readString();
        ervenyessegKezdete    = in.readString();
        ervenyessegVege       = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(teruletiErvenyesseg);
        dest.writeString(autopalyaMatricaTipus);
        dest.writeString(matricaStatusza);
        dest.writeString(megjegyzes);
        dest.writeString(ervenyessegKezdete);
        dest.writeString(ervenyessegVege);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public String getTeruletiErvenyesseg() {
        return teruletiErvenyesseg;
    }

    public String getAutopalyaMatricaTipus() {
        return autopalyaMatricaTipus;
    }

    public String getMatricaStatusza() {
        return matricaStatusza;
    }

    public String getMegjegyzes() {
        return megjegyzes;
    }

    public String getErvenyessegKezdete() {
        return ervenyessegKezdete;
    }

    public String getErvenyessegVege() {
        return ervenyessegVege;
    }

    /**
     * Returns the single CREATOR instance rather than a new one, so both ways of reaching it share
     * the same object.
     */
    public static Creator<D2SPalyamatrica> getCREATOR() {
        return CREATOR;
    }

    public static final Creator<D2SPalyamatrica> CREATOR = new Creator<D2SPalyamatrica>() {
        @Override
        public D2SPalyamatrica createFromParcel(Parcel in) {
            return new D2SPalyamatrica(in);
        }

        @Override
        public D2SPalyamatrica[] newArray(int size) {
            return new D2SPalyamatrica[size];
        }
    };
}
