/*
 * Lists calibration error names, with a lookup that tells whether a given string is one of them.
 */
package hu.qualaza.android.data.enums;

public enum CalibrateErrorTypeEnum {


    ERROR_FUEL_CALC_KM_MIN,
    ERROR_FUEL_CALC_KM_MAX,
    ERROR_FUEL_CALC_CONSUMPTION_MIN,
    ERROR_FUEL_CALC_CONSUMPTION_MAX,
    ERROR_FUEL_AVG_SPEED,
    ERROR_FUEL_CALS_MIN_DISTANCE;


    /**
     * Scans every constant and compares its exact name, case included, so "error_fuel_avg_speed"
     * and null both give false.
     */
    public static boolean contains(String test) {

        for (CalibrateErrorTypeEnum e : CalibrateErrorTypeEnum.values()) {
            if (e.name().equals(test)) {
                return true;
            }
        }

        return false;
    }
}
