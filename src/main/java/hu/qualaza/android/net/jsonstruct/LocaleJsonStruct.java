/*
 * Holds five private strings with no accessors and has only a no-argument constructor.
 */
package hu.qualaza.android.net.jsonstruct;

@SuppressWarnings("unused")
public class LocaleJsonStruct {
    private String id;
    private String dict;
    private String help;
    private String tutorial;
    private String audio;

    public LocaleJsonStruct() {
    }
}
