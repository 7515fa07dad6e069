/*
 * Holds one task row and implements Parcelable so Android can copy it through a Parcel. The row is
 * made of a taskId, a sikeres flag, two names, two long values, a felelos, a jellemzo and a
 * tulajdonsagok string. The public constructor fills every field at once. The Parcel constructor
 * rebuilds the same state by reading the fields back in exactly the order writeToParcel writes
 * them. CREATOR is the static hook the Android runtime uses to unparcel single objects and arrays,
 * and the getters and setters expose each field without checks.
 */
package hu.qualaza.android.net.jsonstruct;

import android.os.Parcel;
import android.os.Parcelable;

public class D2STaskJsonStruct implements Parcelable {

    private long taskId;
    private boolean sikeres;
    private String folyamatNeve;
    private String feladatNeve;
    private long letrejott;
    private String felelos;
    private String jellemzo;
    private long hatarido;
    private String tulajdonsagok;

    public D2STaskJsonStruct(long taskId, boolean sikeres, String folyamatNeve, String feladatNeve, long letrejott, String felelos, String jellemzo, long hatarido, String tulajdonsagok) {
        this.taskId = taskId;
        this.sikeres = sikeres;
        this.folyamatNeve = folyamatNeve;
        this.feladatNeve = feladatNeve;
        this.letrejott = letrejott;
        this.felelos = felelos;
        this.jellemzo = jellemzo;
        this.hatarido = hatarido;
        this.tulajdonsagok = tulajdonsagok;
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them: long, byte, two strings, long,
     * two strings, long, string. Reordering or adding a field on only one side shifts every later
     * read, which yields wrong values or a read failure.
     */
    protected D2STaskJsonStruct(Parcel source) {
        super();
        taskId = source.readLong();
        // Any non-zero byte counts as true; writeToParcel only ever writes 1 or 0.
        sikeres = source.readByte() != 0;
        folyamatNeve = source.readString();
        feladatNeve = source.readString();
        letrejott = source.readLong();
        felelos = source.readString();
        jellemzo = source.readString();
        hatarido = source.readLong();
        tulajdonsagok = source.readString();
    }

    /**
     * Returns 0, the flag value meaning no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskId);

        // The flag travels as a single byte, 1 for true and 0 for false, matching the != 0 test in
        // the Parcel constructor.
        dest.writeByte((byte)(sikeres ? 1 : 0));

        // Parcel.writeString accepts null, so null string fields come back as null after the round
        // trip.
        dest.writeString(folyamatNeve);
        dest.writeString(feladatNeve);
        dest.writeLong(letrejott);
        dest.writeString(felelos);
        dest.writeString(jellemzo);
        dest.writeLong(hatarido);
        dest.writeString(tulajdonsagok);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances. createFromParcel
     * hands the Parcel to the protected constructor, and newArray only allocates an empty array of
     * the requested size.
     */
    public static final Parcelable.Creator<D2STaskJsonStruct> CREATOR
            = new Parcelable.Creator<D2STaskJsonStruct>() {
        @Override
        public D2STaskJsonStruct createFromParcel(Parcel in) {
            return new D2STaskJsonStruct(in);
        }

        @Override
        public D2STaskJsonStruct[] newArray(int size) {
            return new D2STaskJsonStruct[size];
        }
    };

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public boolean isSikeres() {
        return sikeres;
    }

    public void setSikeres(boolean sikeres) {
        this.sikeres = sikeres;
    }

    public String getFolyamatNeve() {
        return folyamatNeve;
    }

    public void setFolyamatNeve(String folyamatNeve) {
        this.folyamatNeve = folyamatNeve;
    }

    public String getFeladatNeve() {
        return feladatNeve;
    }

    public void setFeladatNeve(String feladatNeve) {
        this.feladatNeve = feladatNeve;
    }

    public long getLetrejott() {
        return letrejott;
    }

    public void setLetrejott(long letrejott) {
        this.letrejott = letrejott;
    }

    public String getFelelos() {
        return felelos;
    }

    public void setFelelos(String felelos) {
        this.felelos = felelos;
    }

    public String getJellemzo() {
        return jellemzo;
    }

    public void setJellemzo(String jellemzo) {
        this.jellemzo = jellemzo;
    }

    public long getHatarido() {
        return hatarido;
    }

    public void setHatarido(long hatarido) {
        this.hatarido = hatarido;
    }

    public String getTulajdonsagok() {
        return tulajdonsagok;
    }

    public void setTulajdonsagok(String tulajdonsagok) {
        this.tulajdonsagok = tulajdonsagok;
    }
}
