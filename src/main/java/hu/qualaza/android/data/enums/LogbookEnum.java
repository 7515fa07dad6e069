/*
 * Converts logbook trip categories between constants, list indexes 0–4, color values, dictionary
 * keys, lowercase names and one-letter API codes. TOTAL is a summary value with no index, color,
 * key or API code. For TOTAL, getInt returns -1, getColor returns 0 and the string getters return
 * "".
 */
package hu.qualaza.android.data.enums;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;

/**
 *
 * LogbookEnum enum type for logbook items
 *
 */

public enum  LogbookEnum {

    PRIVATE,
    BUSINESS,
    TRAVERTOWORK,
    TRAVELTOHOME,
    UNKNOWN,
    TOTAL;

    /**
     *
     * @param b enum item
     * @return index of enum
     */
    public static int getInt(LogbookEnum b){

        // TOTAL has no case, so it keeps -1. getType(int) sends -1 to its default branch, so
        // getType(getInt(TOTAL)) still yields TOTAL.
        int ret = -1;

        switch (b){
            case PRIVATE:
                ret = 0;
                break;
            case BUSINESS:
                ret = 1;
                break;
            case TRAVERTOWORK:
                ret = 2;
                break;
            case TRAVELTOHOME:
                ret = 3;
                break;
            case UNKNOWN:
                ret = 4;
                break;
        }

        return ret;
    }

    /**
     *
     * @param b enum item
     * @return color of enum
     */
    public static int getColor(LogbookEnum b){

        // Each case looks up its color resource through MyApplication.getContext(). TOTAL matches
        // no case and returns 0.
        int ret = 0;

        switch (b){
            case PRIVATE:
                ret = MyApplication.getContext().getResources().getColor(R.color.stat_red);
                break;
            case BUSINESS:
                ret = MyApplication.getContext().getResources().getColor(R.color.stat_green);
                break;
            case TRAVERTOWORK:
                ret = MyApplication.getContext().getResources().getColor(R.color.stat_orange);
                break;
            case TRAVELTOHOME:
                ret = MyApplication.getContext().getResources().getColor(R.color.stat_darkpurple);
                break;
            case UNKNOWN:
                ret = MyApplication.getContext().getResources().getColor(R.color.stat_lightblue);
                break;
        }

        return ret;
    }

    /**
     *
     * @param x type name
     * @return enum value of string : private, business, home, work, unknown, total
     */
    public static LogbookEnum getType(String x){
        // Null or unrecognised names give UNKNOWN. The name "home" maps to TRAVELTOHOME and "work"
        // maps to TRAVERTOWORK. "total" is the only name that reaches TOTAL.
        LogbookEnum ret = UNKNOWN;

        if (PRIVATE_STR.equals(x)) {
            ret = PRIVATE;
        }else if (BUSINESS_STR.equals(x)){
            ret = BUSINESS;
        }else if (HOME_STR.equals(x)){
            ret = TRAVELTOHOME;
        }else if (WORK_STR.equals(x)){
            ret = TRAVERTOWORK;
        }else if (UNKNOWN_STR.equals(x)){
            ret = UNKNOWN;
        }else if (TOTAL_STR.equals(x)){
            ret = TOTAL;
        }
        return ret;
    }

    public static LogbookEnum getType(int x){
        LogbookEnum ret = UNKNOWN;

        // Indexes follow getInt: 0 is PRIVATE and 4 is UNKNOWN. Every other value, negative or
        // above 4, becomes TOTAL.
        switch (x) {
            case 0:
                ret = PRIVATE;
                break;
            case 1:
                ret = BUSINESS;
                break;
            case 2:
                ret = TRAVERTOWORK;
                break;
            case 3:
                ret = TRAVELTOHOME;
                break;
            case 4:
                ret = UNKNOWN;
                break;
            default:
                ret = TOTAL;
                break;
        }
        return ret;
    }

    public static String getDictionaryKey(LogbookEnum b){

        // The keys number the categories 1–5 in declaration order, one higher than getInt. For
        // example, BUSINESS has index 1 and key LOGBOOK_TYPE_2. TOTAL keeps "".
        String ret = "";

        switch (b){
            case PRIVATE:
                ret = "LOGBOOK_TYPE_1";
                break;
            case BUSINESS:
                ret = "LOGBOOK_TYPE_2";
                break;
            case TRAVERTOWORK:
                ret = "LOGBOOK_TYPE_3";
                break;
            case TRAVELTOHOME:
                ret = "LOGBOOK_TYPE_4";
                break;
            case UNKNOWN:
                ret = "LOGBOOK_TYPE_5";
                break;
        }

        return ret;
    }

    public static String getAPIValue(LogbookEnum b){

        // TOTAL keeps "". getTypeFromAPI reads "" as UNKNOWN, so TOTAL does not survive a trip
        // through the API codes.
        String ret = "";

        switch (b){
            case PRIVATE:
                ret = "P";
                break;
            case BUSINESS:
                ret = "B";
                break;
            case TRAVERTOWORK:
                ret = "W";
                break;
            case TRAVELTOHOME:
                ret = "H";
                break;
            case UNKNOWN:
                ret = "U";
                break;
        }

        return ret;
    }

    public static LogbookEnum getTypeFromAPI(String x){
        // Matching is case-sensitive, so "p", null or any other code gives UNKNOWN.
        LogbookEnum ret = UNKNOWN;

        if ("P".equals(x)) {
            ret = PRIVATE;
        }else if ("B".equals(x)){
            ret = BUSINESS;
        }else if ("H".equals(x)){
            ret = TRAVELTOHOME;
        }else if ("W".equals(x)){
            ret = TRAVERTOWORK;
        }else if ("U".equals(x)){
            ret = UNKNOWN;
        }
        return ret;
    }


    /**
     * These names are read only by getType(String). There is no method that turns a constant back
     * into one of these names.
     */
    private static final String PRIVATE_STR = "private";
    private static final String BUSINESS_STR = "business";
    private static final String HOME_STR = "home";
    private static final String WORK_STR = "work";
    private static final String TOTAL_STR = "total";
    private static final String UNKNOWN_STR = "unknown";
}
