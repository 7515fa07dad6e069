/*
 * Pair of doubles, amount and avg, nested in a mileage record.
 */
package hu.qualaza.android.net.jsonstruct;

public class StatsMileageConsumptionJsonStruct {
    private double amount;
    private double avg;

    public double getAmount() {
        return amount;
    }

    public double getAvg() {
        return avg;
    }
}
