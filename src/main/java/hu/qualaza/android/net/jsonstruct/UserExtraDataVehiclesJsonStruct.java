/*
 * Vehicle reference with an integer id and an ownership flag.
 */
package hu.qualaza.android.net.jsonstruct;

public class UserExtraDataVehiclesJsonStruct {
    private int id;
    private boolean is_owner;

    public int getId() {
        return id;
    }

    public boolean isIs_owner() {
        return is_owner;
    }
}
