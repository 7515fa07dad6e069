/*
 * Holds one fuel coefficient data set: integer km_start and km_end, two date strings, and the
 * double values fuel, run_distance and run_oil. The class has only getters. The date getters turn
 * null into an empty string and store it, while the numeric fields default to 0.
 */
package hu.qualaza.android.net.jsonstruct;

public class FuelCoefficientDataJsonStruct
{
    private int km_start;
    private int km_end;
    private String date_start;
    private String date_end;
    private double fuel;
    private double run_distance;
    private double run_oil;

    public int getKm_start() {
        return km_start;
    }
    public int getKm_end() {
        return km_end;
    }
    public String getDate_start() { if (date_start == null) date_start = ""; return date_start; }
    public String getDate_end() { if (date_end == null) date_end = ""; return date_end; }
    public double getFuel() {
        return fuel;
    }
    public double getRun_distance() {
        return run_distance;
    }
    public double getRun_oil() {
        return run_oil;
    }
}
