/*
 * A mutable holder with a no-argument constructor and a getter and setter for each field. Nothing
 * is validated or defaulted, so the string and nested fields read as null, and visszaadasIdopontja
 * as 0, until they are set. Its atado and atvevo fields share one type,
 * D2SRestIgenySzemelyJsonStruct.
 */
package hu.qualaza.android.net.jsonstruct;

public class D2SRestIgenyJsonStruct {

    private String id;
    private String rendszam;
    private long visszaadasIdopontja;
    private String vallalatKod;
    private D2SRestIgenySzemelyJsonStruct atado;
    private D2SRestIgenySzemelyJsonStruct atvevo;
    private String megnevezes;

    public D2SRestIgenyJsonStruct() {
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRendszam() {
        return rendszam;
    }

    public void setRendszam(String rendszam) {
        this.rendszam = rendszam;
    }

    public long getVisszaadasIdopontja() {
        return visszaadasIdopontja;
    }

    /**
     * Stores the long as given. A value of 0 is also what the getter returns when it was never
     * set.
     */
    public void setVisszaadasIdopontja(long visszaadasIdopontja) {
        this.visszaadasIdopontja = visszaadasIdopontja;
    }

    public String getVallalatKod() {
        return vallalatKod;
    }

    public void setVallalatKod(String vallalatKod) {
        this.vallalatKod = vallalatKod;
    }

    public D2SRestIgenySzemelyJsonStruct getAtado() {
        return atado;
    }

    public void setAtado(D2SRestIgenySzemelyJsonStruct atado) {
        this.atado = atado;
    }

    public D2SRestIgenySzemelyJsonStruct getAtvevo() {
        return atvevo;
    }

    public void setAtvevo(D2SRestIgenySzemelyJsonStruct atvevo) {
        this.atvevo = atvevo;
    }

    public String getMegnevezes() {
        return megnevezes;
    }

    public void setMegnevezes(String megnevezes) {
        this.megnevezes = megnevezes;
    }


}
