/*
 * Holds a person record as plain mutable fields, with one getter and one setter for each field.
 * Nothing is validated or defaulted, so every getter returns null until its setter runs or
 * something else fills the field. koltseghely is the only field that is not a String: it is a
 * nested D2SRestIgenyKoltseghelyJsonStruct object, so callers must check for a null reference
 * before reading into it.
 */
package hu.qualaza.android.net.jsonstruct;

public class D2SRestIgenySzemelyJsonStruct {

    private String id;
    private String felhNeve;
    private String felhLoginNeve;
    private D2SRestIgenyKoltseghelyJsonStruct koltseghely;
    private String email;
    private String hrDolgozoKod;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFelhNeve() {
        return felhNeve;
    }

    public void setFelhNeve(String felhNeve) {
        this.felhNeve = felhNeve;
    }

    public String getFelhLoginNeve() {
        return felhLoginNeve;
    }

    public void setFelhLoginNeve(String felhLoginNeve) {
        this.felhLoginNeve = felhLoginNeve;
    }

    public D2SRestIgenyKoltseghelyJsonStruct getKoltseghely() {
        return koltseghely;
    }

    public void setKoltseghely(D2SRestIgenyKoltseghelyJsonStruct koltseghely) {
        this.koltseghely = koltseghely;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHrDolgozoKod() {
        return hrDolgozoKod;
    }

    public void setHrDolgozoKod(String hrDolgozoKod) {
        this.hrDolgozoKod = hrDolgozoKod;
    }
}
