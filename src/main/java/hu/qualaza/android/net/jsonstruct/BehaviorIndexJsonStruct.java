/*
 * Three integer scores named worst, me and best, each zero unless set from outside; there are no
 * setters.
 */
package hu.qualaza.android.net.jsonstruct;

public class BehaviorIndexJsonStruct {

    private int worst;
    private int me;
    private int best;

    public int getWorst() {
        return worst;
    }

    public int getMe() {
        return me;
    }

    public int getBest() {
        return best;
    }
}
