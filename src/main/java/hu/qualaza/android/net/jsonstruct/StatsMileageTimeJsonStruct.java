/*
 * Six time figures: idle, run, day_run, night_run, rush_run and standard_run. Each is a read-only
 * double.
 */
package hu.qualaza.android.net.jsonstruct;

public class StatsMileageTimeJsonStruct {
    private double idle;
    private double run;
    private double day_run;
    private double night_run;
    private double rush_run;
    private double standard_run;

    public double getIdle() {
        return idle;
    }

    public double getRun() {
        return run;
    }

    public double getDay_run() {
        return day_run;
    }

    public double getNight_run() {
        return night_run;
    }

    public double getRush_run() {
        return rush_run;
    }

    public double getStandard_run() {
        return standard_run;
    }
}
