/*
 * Bundles a telefonszam string with two nested objects, a D2SRestTelephelyDTO and a
 * D2SRestIgenyKoltseghelyJsonStruct, through plain accessors. Nothing is defaulted, so either
 * nested getter may return null, and callers must check before reaching into telephely or
 * koltseghely.
 */
package hu.qualaza.android.net.jsonstruct;

public class D2SRestUserDefaultAdatDTO {

    private String telefonszam;
    private D2SRestTelephelyDTO telephely;
    private D2SRestIgenyKoltseghelyJsonStruct koltseghely;

    public String getTelefonszam() {
        return telefonszam;
    }

    public void setTelefonszam(String telefonszam) {
        this.telefonszam = telefonszam;
    }

    public D2SRestTelephelyDTO getTelephely() {
        return telephely;
    }

    public void setTelephely(D2SRestTelephelyDTO telephely) {
        this.telephely = telephely;
    }

    public D2SRestIgenyKoltseghelyJsonStruct getKoltseghely() {
        return koltseghely;
    }

    public void setKoltseghely(D2SRestIgenyKoltseghelyJsonStruct koltseghely) {
        this.koltseghely = koltseghely;
    }
}
