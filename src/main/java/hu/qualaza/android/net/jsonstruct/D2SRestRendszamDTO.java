/*
 * Wraps a single rendszam string with a getter and a setter. The value stays null until it is set.
 */
package hu.qualaza.android.net.jsonstruct;

public class D2SRestRendszamDTO {
    private String rendszam;

    public String getRendszam() {
        return rendszam;
    }

    public void setRendszam(String rendszam) {
        this.rendszam = rendszam;
    }
}
