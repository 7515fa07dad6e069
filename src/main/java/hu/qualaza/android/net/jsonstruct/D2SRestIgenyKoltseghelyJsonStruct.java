/*
 * A mutable holder of an id and koltsghelyNeve, with a no-argument constructor and plain getters
 * and setters; both fields stay null until set.
 */
package hu.qualaza.android.net.jsonstruct;

public class D2SRestIgenyKoltseghelyJsonStruct {

    private String id;
    private String koltsghelyNeve;

    public D2SRestIgenyKoltseghelyJsonStruct() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKoltsghelyNeve() {
        return koltsghelyNeve;
    }

    public void setKoltsghelyNeve(String koltsghelyNeve) {
        this.koltsghelyNeve = koltsghelyNeve;
    }

}
