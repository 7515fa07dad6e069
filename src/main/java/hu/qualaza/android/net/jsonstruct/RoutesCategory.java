/*
 * Holds one category's distance and percent as read-only doubles, with no setters.
 */
package hu.qualaza.android.net.jsonstruct;

public class RoutesCategory {
    private double distance;
    private double percent;

    public double getDistance() {
        return distance;
    }

    public double getPercent() {
        return percent;
    }
}
