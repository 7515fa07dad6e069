/*
 * Pairs an id with vallalatNeve through plain getters and setters. Both are strings that start as
 * null, and nothing checks what is stored.
 */
package hu.qualaza.android.net.jsonstruct;

public class D2SRestIgenyVallalatJsonStruct {
    private String id;
    private String vallalatNeve;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVallalatNeve() {
        return vallalatNeve;
    }

    public void setVallalatNeve(String vallalatNeve) {
        this.vallalatNeve = vallalatNeve;
    }
}
