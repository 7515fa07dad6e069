/*
 * Maps alert kinds to and from the codes and strings they arrive as, and to how each is shown to
 * the user. fromType turns a constant into a short code such as "B0" or "A12", fromString reverses
 * that after normalizing its input, and fromHistoryString reads descriptive lowercase names; input
 * that matches nothing becomes OTHER. The remaining static lookups take a constant and give its
 * category, whether to pop up or play a sound, a sound file name, a text dictionary key, a
 * drawable marker, a color resource and two numeric limits. None of them keep state, so they can
 * be called in any order.
 */
package hu.qualaza.android.data.enums;

import hu.qualaza.android.R;

/**
 * Class for alerts
 */
public enum AlertEnum {

    /**
     * HARSH_DECELERATION through FLAME carry the codes B0 to B8 in declaration order, in fromType
     * and fromString alike.
     */
    HARSH_DECELERATION,
    HARSH_ACCELERATION,
    HARSH_TURNING,
    HIGH_REVOLUTION,
    ENGINE_SPEED,
    IDLE,
    HARSH_BRAKES,
    IGNITION,
    FLAME,
    /**
     * fromType gives no code for these three; fromString reads "A50" as DANGEROUSSPEED and
     * fromHistoryString reads "speedingkh" as OVER_SPEED_KH.
     */
    DANGEROUSSPEED,
    KHINDEX,
    /**
     * OVER_SPEED through PLUGOUT carry A0 to A15 in declaration order, skipping OVER_SPEED_KH, so
     * LOCK is "A10" and PLUGOUT "A15".
     */
    OVER_SPEED,
    OVER_SPEED_KH,
    FATIGUE,
    PROTECTION,
    SOS,
    IMPACT,
    ROLLOVER,
    VIBRATION,
    GEOFENCEENTRANCE,
    GEOFENCEEXIT,
    UNLOCK,
    LOCK,
    DEVIATIONLINE,
    POWER,
    CHANGE,
    PLUGIN,
    PLUGOUT,

    /**
     * These two use text keys as their codes, and getDictionaryKey returns the same strings for
     * them, so fromType and getDictionaryKey agree here.
     */
    CALIBRATION100,
    LOGBOOK_ERROR,

    /**
     * OTHER is the fallback of both parsers. fromType has no case for OTHER or the names from
     * POSITIONING to SHAKE, COLLOSION and EMERGENCY, so it returns an empty string for them.
     */
    OTHER,
    POSITIONING,
    TURNING,
    FATIQUE,
    BRAKES,
    PLUG_OUT,
    DEVIATION_LINE,
    GEOFENCE_EXIT,

    GEOFENCE_ENTER,

    SHAKE, COLLOSION, EMERGENCY, POIENTER, POIEXIT,

    /**
     * The pool constants use P1 to P3 in fromType and fromString; every other lookup reaches its
     * default for them, so getType reports SECURITY, getDictionaryKey gives an empty string and
     * getMarker gives -1.
     */
    POOL_ACCEPTED,
    POOL_GET_OUT,
    POOL_EXPIRED_SOON;

    /**
     * Returns the short code for a constant, or an empty string when no case matches. The codes
     * are exactly those fromString accepts, so fromString(fromType(x)) gives back x for every
     * constant that has a code, for example HARSH_BRAKES to "B6" and back. A null argument makes
     * the switch throw NullPointerException.
     */
    public static String fromType(AlertEnum type) {

        // Starting from the empty string is what makes unmatched constants return "" instead of
        // failing.
        String errorType = "";
        switch (type) {
            //driving - behavior
            case HARSH_DECELERATION:
                errorType = "B0";
                break;
            case HARSH_ACCELERATION:
                errorType = "B1";
                break;
            case HARSH_TURNING:
                errorType = "B2";
                break;
            case HIGH_REVOLUTION:
                errorType = "B3";
                break;
            case ENGINE_SPEED:
                errorType = "B4";
                break;
            case IDLE:
                errorType = "B5";
                break;
            case HARSH_BRAKES:
                errorType = "B6";
                break;
            case IGNITION:
                errorType = "B7";
                break;
            case FLAME:
                errorType = "B8";
                break;
            //general
            case OVER_SPEED:
                errorType = "A0";
                break;
            case FATIGUE:
                errorType = "A1";
                break;
            case PROTECTION:
                errorType = "A2";
                break;
            case SOS:
                errorType = "A3";
                break;
            case IMPACT:
                errorType = "A4";
                break;
            case ROLLOVER:
                errorType = "A5";
                break;
            case VIBRATION:
                errorType = "A6";
                break;
            case GEOFENCEENTRANCE:
                errorType = "A7";
                break;
            case GEOFENCEEXIT:
                errorType = "A8";
                break;
            case UNLOCK:
                errorType = "A9";
                break;
            case LOCK:
                errorType = "A10";
                break;
            case DEVIATIONLINE:
                errorType = "A11";
                break;
            case POWER:
                errorType = "A12";
                break;
            case CHANGE:
                errorType = "A13";
                break;
            case PLUGIN:
                errorType = "A14";
                break;
            case PLUGOUT:
                errorType = "A15";
                break;
            //calibration
            case CALIBRATION100:
                errorType = "POPUP_FUEL_CALIBRATION_SECONDSTEP_TEXT";
                break;
            //logbook
            case LOGBOOK_ERROR:
                errorType = "POPUP_LOGBOOK_EXPORT_ERROR";
                break;
            //positioning
            case POIENTER:
                errorType = "A27";
                break;
            case POIEXIT:
                errorType = "A28";
                break;
            //pool notifications
            case POOL_ACCEPTED:
                errorType = "P1";
                break;
            case POOL_GET_OUT:
                errorType = "P2";
                break;
            case POOL_EXPIRED_SOON:
                errorType = "P3";
                break;
        }

        return errorType;
    }

    /**
     * Parses a short code back to a constant, the inverse of fromType plus "A50" for
     * DANGEROUSSPEED. The input is normalized first, then compared against each code in turn; the
     * first match returns. For example "bb3" loses its first character to give "b3", is uppercased
     * to "B3" and yields HIGH_REVOLUTION, while "a5" becomes "A5" and yields ROLLOVER. Null, empty
     * or unknown input yields OTHER.
     */
    public static AlertEnum fromString(String errorType) {

        // Null input keeps this empty value, skips normalization and so matches nothing below.
        String tempErrorType = "";
        if (errorType != null) {

            // a doubled leading character is dropped
            tempErrorType = errorType.length() > 1 && errorType.substring(0, 1).equals(errorType.substring(1, 2))
                    ? errorType.substring(1) : errorType;
            // Uppercasing comes after the doubled-character test, so that test is case-sensitive:
            // "bB3" keeps both characters, becomes "BB3" and falls through to OTHER.
            tempErrorType = tempErrorType.toUpperCase();
        }


        // Every branch returns at once, so the B group's separate ifs and the A group's else-if
        // chain behave the same.
        if ("B0".equals(tempErrorType)) {
            return HARSH_DECELERATION;
        }
        if ("B1".equals(tempErrorType)) {
            return HARSH_ACCELERATION;
        }
        if ("B2".equals(tempErrorType)) {
            return HARSH_TURNING;
        }
        if ("B3".equals(tempErrorType)) {
            return HIGH_REVOLUTION;
        }
        if ("B4".equals(tempErrorType)) {
            return ENGINE_SPEED;
        }
        if ("B5".equals(tempErrorType)) {
            return IDLE;
        }
        if ("B6".equals(tempErrorType)) {
            return HARSH_BRAKES;
        }
        if ("B7".equals(tempErrorType)) {
            return IGNITION;
        }
        if ("B8".equals(tempErrorType)) {
            return FLAME;
        }
        if ("A0".equals(tempErrorType)) {
            return OVER_SPEED;
        }
        else if ("A1".equals(tempErrorType)) {
            return FATIGUE;
        }
        else if ("A2".equals(tempErrorType)) {
            return PROTECTION;
        }
        else if ("A3".equals(tempErrorType)) {
            return SOS;
        }
        else if ("A4".equals(tempErrorType)) {
            return IMPACT;
        }
        else if ("A5".equals(tempErrorType)) {
            return ROLLOVER;
        }
        else if ("A6".equals(tempErrorType)) {
            return VIBRATION;
        }
        else if ("A7".equals(tempErrorType)) {
            return GEOFENCEENTRANCE;
        }
        else if ("A8".equals(tempErrorType)) {
            return GEOFENCEEXIT;
        }
        else if ("A9".equals(tempErrorType)) {
            return UNLOCK;
        }
        else if ("A10".equals(tempErrorType)) {
            return LOCK;
        }
        else if ("A11".equals(tempErrorType)) {
            return DEVIATIONLINE;
        }
        else if ("A12".equals(tempErrorType)) {
            return POWER;
        }
        else if ("A13".equals(tempErrorType)) {
            return CHANGE;
        }
        else if ("A14".equals(tempErrorType)) {
            return PLUGIN;
        }
        else if ("A15".equals(tempErrorType)) {
            return PLUGOUT;
        }
        else if ("POPUP_FUEL_CALIBRATION_SECONDSTEP_TEXT".equals(tempErrorType)) {
            return CALIBRATION100;
        }
        else if ("POPUP_LOGBOOK_EXPORT_ERROR".equals(tempErrorType)) {
            return LOGBOOK_ERROR;
        }
        else if ("A27".equals(tempErrorType)) {
            return POIENTER;
        }
        else if ("A28".equals(tempErrorType)) {
            return POIEXIT;
        }
        else if ("A50".equals(tempErrorType)) {
            return DANGEROUSSPEED;
        }
        else if ("P1".equals(tempErrorType)) {
            return POOL_ACCEPTED;
        }
        else if ("P2".equals(tempErrorType)) {
            return POOL_GET_OUT;
        }
        else if ("P3".equals(tempErrorType)) {
            return POOL_EXPIRED_SOON;
        }

        // Reached for null, empty and every unrecognized code.
        return OTHER;
    }

    /**
     * Maps descriptive event names to constants after lowercasing the input, so "Speeding" and
     * "SPEEDING" both give OVER_SPEED. The checks run top to bottom and return on the first match,
     * so for a name listed more than once the earlier constant is the result; "shake", for
     * example, gives VIBRATION. Null or unknown names give OTHER.
     */
    public static AlertEnum fromHistoryString(String errorType) {

        // Null input stays empty and matches none of the names below.
        String tempErrorType = "";
        if (errorType != null) {
            tempErrorType = errorType.toLowerCase();
        }


        if ("acceleration".equals(tempErrorType)) {
            return HARSH_ACCELERATION;
        }
        if ("rapid_slowdown".equals(tempErrorType)) {
            return HARSH_DECELERATION;
        }
        if ("u_turn".equals(tempErrorType)) {
            return HARSH_TURNING;
        }
        if ("high_revolution".equals(tempErrorType)) {
            return HIGH_REVOLUTION;
        }
        // Both "high_speed" and "speeding" lead to OVER_SPEED.
        if ("high_speed".equals(tempErrorType)) {
            return OVER_SPEED;
        }
        if ("engine_speed".equals(tempErrorType)) {
            return ENGINE_SPEED;
        }
        if ("idle".equals(tempErrorType)) {
            return IDLE;
        }
        if ("brakes".equals(tempErrorType)) {
            return HARSH_BRAKES;
        }
        if ("ignition".equals(tempErrorType)) {
            return IGNITION;
        }
        if ("flame".equals(tempErrorType)) {
            return FLAME;
        }
        if ("speeding".equals(tempErrorType)) {
            return OVER_SPEED;
        }
        if ("fatigue".equals(tempErrorType)) {
            return FATIGUE;
        }
        if ("fortification".equals(tempErrorType)) {
            return PROTECTION;
        }
        if ("emergency".equals(tempErrorType)) {
            return SOS;
        }
        if ("collision".equals(tempErrorType)) {
            return IMPACT;
        }
        if ("rollover".equals(tempErrorType)) {
            return ROLLOVER;
        }
        if ("shake".equals(tempErrorType)) {
            return VIBRATION;
        }
        if ("in_area".equals(tempErrorType)) {
            return GEOFENCEENTRANCE;
        }
        if ("out_area".equals(tempErrorType)) {
            return GEOFENCEEXIT;
        }
        if ("unlock".equals(tempErrorType)) {
            return UNLOCK;
        }
        if ("lock".equals(tempErrorType)) {
            return LOCK;
        }
        if ("deviation_line".equals(tempErrorType)) {
            return DEVIATIONLINE;
        }
        if ("power".equals(tempErrorType)) {
            return POWER;
        }
        if ("change".equals(tempErrorType)) {
            return CHANGE;
        }
        if ("plug_in".equals(tempErrorType)) {
            return PLUGIN;
        }
        if ("plug_out".equals(tempErrorType)) {
            return PLUGOUT;
        }
        if ("calibration_100".equals(tempErrorType)) {
            return CALIBRATION100;
        }
        if ("logbook_error".equals(tempErrorType)) {
            return LOGBOOK_ERROR;
        }
        // These names lead to constants that fromType has no code for; getMarker and
        // getDictionaryKey still handle most of them.
        if ("positioning".equals(tempErrorType)) {
            return POSITIONING;
        }
        if ("turning".equals(tempErrorType)) {
            return TURNING;
        }
        if ("fatique".equals(tempErrorType)) {
            return FATIQUE;
        }
        if ("emergency".equals(tempErrorType)) {
            return EMERGENCY;
        }
        if ("collosion".equals(tempErrorType)) {
            return COLLOSION;
        }
        if ("rollover".equals(tempErrorType)) {
            return ROLLOVER;
        }
        if ("shake".equals(tempErrorType)) {
            return SHAKE;
        }
        if ("geofence_enter".equals(tempErrorType)) {
            return GEOFENCE_ENTER;
        }
        if ("geofence_exit".equals(tempErrorType)) {
            return GEOFENCE_EXIT;
        }
        if ("lock".equals(tempErrorType)) {
            return LOCK;
        }
        if ("unlock".equals(tempErrorType)) {
            return UNLOCK;
        }
        if ("deviation_line".equals(tempErrorType)) {
            return DEVIATION_LINE;
        }
        if ("power".equals(tempErrorType)) {
            return POWER;
        }
        if ("change".equals(tempErrorType)) {
            return CHANGE;
        }
        if ("plug_out".equals(tempErrorType)) {
            return PLUG_OUT;
        }
        if ("brakes".equals(tempErrorType)) {
            return BRAKES;
        }
        if ("ignition".equals(tempErrorType)) {
            return IGNITION;
        }
        if ("flame".equals(tempErrorType)) {
            return FLAME;
        }
        if ("poi_enter".equals(tempErrorType)) {
            return POIENTER;
        }
        if ("poi_exit".equals(tempErrorType)) {
            return POIEXIT;
        }
        if ("dangerousspeed".equals(tempErrorType)) {
            return DANGEROUSSPEED;
        }
        // Kept apart from "speeding", so the two give different constants and getMarker gives them
        // different markers.
        if ("speedingkh".equals(tempErrorType)) {
            return OVER_SPEED_KH;
        }

        return OTHER;
    }


    /**
     * Sorts a constant into one of three categories. The B-coded driving constants up to
     * HARSH_BRAKES, plus OVER_SPEED and FATIGUE, are DRIVINGBEHAVIOUR; SOS, IMPACT and ROLLOVER
     * are SAFETY; every other constant, including IGNITION, FLAME, OTHER and the pool ones, falls
     * to SECURITY. A null argument throws NullPointerException from the switch.
     */
    public static AlertTypeEnum getType(AlertEnum errorType) {
        AlertTypeEnum type;
        switch (errorType) {
            //driving behaviour
            case HARSH_DECELERATION:
            case HARSH_ACCELERATION:
            case HARSH_TURNING:
            case HIGH_REVOLUTION:
            case ENGINE_SPEED:
            case IDLE:
            case HARSH_BRAKES:
            case OVER_SPEED:
            case FATIGUE:
                type = AlertTypeEnum.DRIVINGBEHAVIOUR;
                break;
            //safety
            case SOS:
            case IMPACT:
            case ROLLOVER:
                type = AlertTypeEnum.SAFETY;
                break;
            default:
                type = AlertTypeEnum.SECURITY;
                break;
        }

        return type;
    }


    /**
     * True for nine constants and false for all others, OTHER included. It overlaps playSound only
     * in PROTECTION, SOS and POWER. A null argument throws from the switch.
     */
    public static boolean showPopup(AlertEnum errorType) {

        switch (errorType) {
            case PROTECTION:
            case SOS:
            case IMPACT:
            case ROLLOVER:
            case VIBRATION:
            case GEOFENCEEXIT:
            case POWER:
            case CHANGE:
            case PLUGOUT:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for ten constants, each of which also has a file in getVoice; getVoice names a file for
     * DANGEROUSSPEED as well, for which this returns false. A null argument throws from the
     * switch.
     */
    public static boolean playSound(AlertEnum errorType) {

        switch (errorType) {
            case HARSH_DECELERATION:
            case HARSH_ACCELERATION:
            case HARSH_TURNING:
            case HIGH_REVOLUTION:
            case ENGINE_SPEED:
            case OVER_SPEED:
            case FATIGUE:
            case PROTECTION:
            case SOS:
            case POWER:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns a sound file name, or an empty string for constants without one. POWER and
     * PROTECTION share one file, as do DANGEROUSSPEED and OVER_SPEED.
     */
    public static String getVoice(AlertEnum errorType) {

        switch (errorType) {
            case POWER:
                return "alarm.mp3";
            case DANGEROUSSPEED:
                return "overspeedalarm.mp3";
            case HARSH_DECELERATION:
                return "sloweddownalarm.mp3";
            case HARSH_ACCELERATION:
                return "speedupalarm.mp3";
            case HARSH_TURNING:
                return "quickturnalarm.mp3";
            case HIGH_REVOLUTION:
                return "engineighrotation_alram.mp3";
            case ENGINE_SPEED:
                return "mismatch_alarm.mp3";
            case OVER_SPEED:
                return "overspeedalarm.mp3";
            case FATIGUE:
                return "fatiguedrivingalarm.mp3";
            case PROTECTION:
                return "alarm.mp3";
            case SOS:
                return "ambulance.mp3";
            default:
                return "";
        }
    }

    /**
     * Returns a text key for a constant. Driving constants map to PAGE_STAT_DRIVE_EVENT plus the
     * digit of their B code and general ones to ALERT_TYPE_ plus the number of their A code, so
     * LOCK ("A10") gives ALERT_TYPE_10 and DANGEROUSSPEED ("A50") gives ALERT_TYPE_50. Null, and
     * any constant in neither switch, such as OTHER, returns an empty string.
     */
    public static String getDictionaryKey(AlertEnum errorType) {

        if (errorType != null) {
            // Each case returns directly, so a constant matched here never reaches the second
            // switch; unmatched ones fall through to it.
            switch (errorType) {
                case HARSH_DECELERATION:
                    return "PAGE_STAT_DRIVE_EVENT0";
                case HARSH_ACCELERATION:
                    return "PAGE_STAT_DRIVE_EVENT1";
                case HARSH_TURNING:
                    return "PAGE_STAT_DRIVE_EVENT2";
                case HIGH_REVOLUTION:
                    return "PAGE_STAT_DRIVE_EVENT3";
                case ENGINE_SPEED:
                    return "PAGE_STAT_DRIVE_EVENT4";
                case IDLE:
                    return "PAGE_STAT_DRIVE_EVENT5";
                case HARSH_BRAKES:
                    return "PAGE_STAT_DRIVE_EVENT6";
                case IGNITION:
                    return "PAGE_STAT_DRIVE_EVENT7";
                case FLAME:
                    return "PAGE_STAT_DRIVE_EVENT8";
                //general
                case OVER_SPEED:
                    return "ALERT_TYPE_0";
                case FATIGUE:
                    return "ALERT_TYPE_1";
                case PROTECTION:
                    return "ALERT_TYPE_2";
                case SOS:
                    return "ALERT_TYPE_3";
                case IMPACT:
                    return "ALERT_TYPE_4";
                case ROLLOVER:
                    return "ALERT_TYPE_5";
                case VIBRATION:
                    return "ALERT_TYPE_6";
                case GEOFENCEENTRANCE:
                    return "ALERT_TYPE_7";
                case GEOFENCEEXIT:
                    return "ALERT_TYPE_8";
                case UNLOCK:
                    return "ALERT_TYPE_9";
                case LOCK:
                    return "ALERT_TYPE_10";
                case DEVIATIONLINE:
                    return "ALERT_TYPE_11";
                case POWER:
                    return "ALERT_TYPE_12";
                case CHANGE:
                    return "ALERT_TYPE_13";
                case PLUGIN:
                    return "ALERT_TYPE_14";
                case PLUGOUT:
                    return "ALERT_TYPE_15";
                //other
                case CALIBRATION100:
                    return "POPUP_FUEL_CALIBRATION_SECONDSTEP_TEXT";
                case LOGBOOK_ERROR:
                    return "POPUP_LOGBOOK_EXPORT_ERROR";
                //positioning
                case POIENTER:
                    return "ALERT_TYPE_27";
                case POIEXIT:
                    return "ALERT_TYPE_28";
                case DANGEROUSSPEED:
                    return "ALERT_TYPE_50";
            }
            //old cases, that need mapping
            switch (errorType) {
                // Each older name gets the key of its counterpart above, so BRAKES shares
                // PAGE_STAT_DRIVE_EVENT6 with HARSH_BRAKES and FATIQUE shares ALERT_TYPE_1 with
                // FATIGUE.
                case TURNING:
                    return "PAGE_STAT_DRIVE_EVENT2";
                case BRAKES:
                    return "PAGE_STAT_DRIVE_EVENT6";
                case FATIQUE:
                    return "ALERT_TYPE_1";
                case EMERGENCY:
                    return "ALERT_TYPE_3";
                case COLLOSION:
                    return "ALERT_TYPE_4";
                case SHAKE:
                    return "ALERT_TYPE_6";
                case GEOFENCE_ENTER:
                    return "ALERT_TYPE_7";
                case GEOFENCE_EXIT:
                    return "ALERT_TYPE_8";
                case DEVIATION_LINE:
                    return "ALERT_TYPE_11";
                case PLUG_OUT:
                    return "ALERT_TYPE_15";
            }
        }
        return "";
    }

    /**
     * Returns the drawable id of a map marker, grouping older names with newer ones, such as
     * BRAKES with HARSH_DECELERATION and TURNING with HARSH_TURNING. Most constants without their
     * own color get the gray marker. Null, and the constants no case lists (KHINDEX, OTHER and the
     * pool ones), return -1 rather than a drawable id.
     */
    public static int getMarker(AlertEnum errorType) {

        if (errorType != null) {

            switch (errorType) {
                case HARSH_DECELERATION:
                case BRAKES:
                    return R.drawable.marker_darkblue;
                case HARSH_ACCELERATION:
                    return R.drawable.marker_orange;
                case HARSH_TURNING:
                case TURNING:
                    return R.drawable.marker_green;
                case HIGH_REVOLUTION:
                    return R.drawable.marker_darkpurple;
                case ENGINE_SPEED:
                    return R.drawable.marker_lightpurple;
                case IDLE:
                    return R.drawable.marker_lightblue;
                case OVER_SPEED:
                case FATIQUE:
                case DANGEROUSSPEED:
                    return R.drawable.marker_red;
                case PROTECTION:
                case ROLLOVER:
                case EMERGENCY:
                case COLLOSION:
                case SHAKE:
                    return R.drawable.marker_black;
                case OVER_SPEED_KH:
                    return R.drawable.marker_red_kh;
                case HARSH_BRAKES:
                case IGNITION:
                case FLAME:
                case FATIGUE:
                case SOS:
                case IMPACT:
                case VIBRATION:
                case GEOFENCEENTRANCE:
                case GEOFENCEEXIT:
                case UNLOCK:
                case LOCK:
                case DEVIATIONLINE:
                case POWER:
                case CHANGE:
                case PLUGIN:
                case PLUGOUT:
                case CALIBRATION100:
                case LOGBOOK_ERROR:
                case POIENTER:
                case POIEXIT:
                case DEVIATION_LINE:
                case PLUG_OUT:
                case GEOFENCE_ENTER:
                case GEOFENCE_EXIT:
                case POSITIONING:
                    return R.drawable.marker_gray;
                // Unlisted constants leave the switch here and reach the -1 below.
                default:
                    break;
            }
        }
        return -1;
    }

    /**
     * Returns a color resource id. HARSH_DECELERATION through IDLE, and OVER_SPEED, get the same
     * color names as their getMarker markers. Null and every unlisted constant, including OTHER,
     * FATIGUE and SOS, fall to cc_gray, so unlike getMarker this never returns -1.
     */
    public static int getColor(AlertEnum errorType) {

        if (errorType != null) {

            switch (errorType) {
                case HARSH_DECELERATION:
                case BRAKES:
                    return R.color.stat_darkblue;
                case HARSH_ACCELERATION:
                    return R.color.stat_orange;
                case HARSH_TURNING:
                case TURNING:
                    return R.color.stat_green;
                case HIGH_REVOLUTION:
                    return R.color.stat_darkpurple;
                case ENGINE_SPEED:
                    return R.color.stat_lightpurple;
                case OVER_SPEED:
                case FATIQUE:
                    return R.color.stat_red;
                case IDLE:
                case IGNITION:
                case FLAME:
                case ROLLOVER:
                case UNLOCK:
                case LOCK:
                case POWER:
                case CHANGE:
                case PLUGOUT:
                case CALIBRATION100:
                case LOGBOOK_ERROR:
                case DANGEROUSSPEED:
                case EMERGENCY:
                case COLLOSION:
                case SHAKE:
                case DEVIATION_LINE:
                case PLUG_OUT:
                case POSITIONING:
                    return R.color.stat_lightblue;
                case PROTECTION:
                    return R.color.black;
                default:
                    break;
            }
        }
        return R.color.cc_gray;
    }

    /**
     * Returns a fixed number for six driving constants: HIGH_REVOLUTION and ENGINE_SPEED give 1,
     * HARSH_ACCELERATION and HARSH_TURNING 2, HARSH_DECELERATION 4 and OVER_SPEED 10.
     */
    public static int getFirstAlertPoint(AlertEnum errorType) {

        if (errorType != null) {
            // The switch has no default, so any other non-null constant leaves it and reaches the
            // -1000 at the end.
            switch (errorType) {
                case HIGH_REVOLUTION:
                    return 1;
                case ENGINE_SPEED:
                    return 1;
                case HARSH_ACCELERATION:
                    return 2;
                case HARSH_TURNING:
                    return 2;
                case OVER_SPEED:
                    return 10;
                case HARSH_DECELERATION:
                    return 4;
            }
        }
        else {
            // Null gives 0, which keeps it apart from the -1000 of a non-null constant without a
            // value.
            return 0;
        }

        return -1000;
    }

    /**
     * Same shape as getFirstAlertPoint over the same six constants: HIGH_REVOLUTION and
     * ENGINE_SPEED give 45, HARSH_ACCELERATION and HARSH_TURNING 20, OVER_SPEED 15 and
     * HARSH_DECELERATION 10. Null gives 0, and any other constant gives -1000.
     */
    public static int getMaxAlertNumber(AlertEnum errorType) {

        if (errorType != null) {
            switch (errorType) {

                case HIGH_REVOLUTION:
                    return 45;
                case ENGINE_SPEED:
                    return 45;
                case HARSH_ACCELERATION:
                    return 20;
                case HARSH_TURNING:
                    return 20;
                case OVER_SPEED:
                    return 15;
                case HARSH_DECELERATION:
                    return 10;
            }
        }
        else {
            return 0;
        }

        return -1000;
    }
}
