/*
 * Holds only the user's full name, behind a plain getter and setter; it stays null until
 * setFullname is called.
 */
package hu.qualaza.android.net.jsonstruct;

/**
 * The authenticated (driving) user of the dashboard; only the full name is kept.
 */
public class AuthUserJsonStruct {

    private String fullname;

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }
}
