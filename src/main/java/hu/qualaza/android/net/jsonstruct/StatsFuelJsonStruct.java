/*
 * Three maps of String to Integer labelled max, avg and min. Each getter swaps a null map for an
 * empty one.
 */
package hu.qualaza.android.net.jsonstruct;

import java.util.HashMap;

public class StatsFuelJsonStruct {
    private HashMap<String, Integer> max;
    private HashMap<String, Integer> avg;
    private HashMap<String, Integer> min;

    /**
     * The new empty map is kept in the field. Later calls return the same instance, and entries a
     * caller puts in it stay there.
     */
    public HashMap<String, Integer> getMax() {
        if (max == null) {
            max = new HashMap<>();
        }
        return max;
    }

    public HashMap<String, Integer> getAvg() {
        if (avg == null) {
            avg = new HashMap<>();
        }
        return avg;
    }

    public HashMap<String, Integer> getMin() {
        if (min == null) {
            min = new HashMap<>();
        }
        return min;
    }
}
