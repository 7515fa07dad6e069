/*
 * Groups an id, a rendszam string, a sajatJarmu flag and a nested D2SRestIgenyJsonStruct, reached
 * only through plain accessors that check nothing they store.
 */
package hu.qualaza.android.net.jsonstruct;

public class D2SRestJarmuDTO {

    private String id;
    private String rendszam;
    /**
     * This is a primitive boolean, so it reads false until setSajatJarmu is called, while the
     * String and object fields start as null.
     */
    private boolean sajatJarmu;
    private D2SRestIgenyJsonStruct igeny;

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

    public boolean isSajatJarmu() {
        return this.sajatJarmu;
    }

    public void setSajatJarmu(boolean sajatJarmu) {
            this.sajatJarmu = sajatJarmu;
    }

    public D2SRestIgenyJsonStruct getIgeny() {
        return igeny;
    }

    public void setIgeny(D2SRestIgenyJsonStruct igeny) {
        this.igeny = igeny;
    }
}
