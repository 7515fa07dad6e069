/*
 * Holds eight double values with plain getters; as primitives they read as 0.0 whenever nothing
 * has assigned them, so an absent value and a real zero look the same.
 */
package hu.qualaza.android.net.jsonstruct;

@SuppressWarnings("unused")
public class InsurerBehaviorJsonStruct {
    private double acce;
    private double consumption;
    private double dece;
    private double discount;
    private double highs;
    private double rev;
    private double speeds;
    private double turns;

    /**
     * The no-argument constructor leaves every field at 0.0.
     */
    public InsurerBehaviorJsonStruct() {
    }

    public double getSpeeds() {
        return speeds;
    }

    public double getAcce() {
        return acce;
    }

    public double getDece() {
        return dece;
    }

    public double getTurns() {
        return turns;
    }

    public double getHighs() {
        return highs;
    }

    public double getRev() {
        return rev;
    }

    public double getConsumption() {
        return consumption;
    }

    public double getDiscount() {
        return discount;
    }
}
