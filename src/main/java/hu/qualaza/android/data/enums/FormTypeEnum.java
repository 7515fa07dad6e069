/*
 * Converts form item types to and from the short strings that name them. getType parses a string
 * into a constant, and getString turns a constant back into its string. Both methods go through
 * the private constants at the end, so getType(getString(t)) returns t for every constant.
 */
package hu.qualaza.android.data.enums;

/**
 *
 * FormTypeEnum is an enum for form item types
 *
 */
public enum FormTypeEnum {

    ROOTYPE_SELECT,
    TYPE_SELECT,
    TYPE_YESNO,
    TYPE_DATE,
    TYPE_YEAR,
    TYPE_INPUT,
    TYPE_NUMERIC;

    public static FormTypeEnum getType(String x){
        // Any string that matches no constant, null included, falls back to TYPE_INPUT. Each
        // comparison calls equals on the constant, so a null x does not throw.
        FormTypeEnum ret = TYPE_INPUT;

        if (DATE.equals(x)) {
            ret = TYPE_DATE;
        }else if (INPUT.equals(x)){
            ret = TYPE_INPUT;
        }else if (NUMERIC.equals(x)){
            ret = TYPE_NUMERIC;
        }else if (ROOTYPE_STR.equals(x)){
            ret = ROOTYPE_SELECT;
        }else if (SELECT.equals(x)){
            ret = TYPE_SELECT;
        }else if (YEAR.equals(x)){
            ret = TYPE_YEAR;
        }else if (YES_NO.equals(x)){
            ret = TYPE_YESNO;
        }

        return ret;
    }

    public static String getString(FormTypeEnum ft){

        String ret = "";

        // A null ft throws NullPointerException here, because switching on a null enum does.
        switch (ft){
            case ROOTYPE_SELECT:
                ret = ROOTYPE_STR;
                break;
            case TYPE_SELECT:
                ret = SELECT;
                break;
            case TYPE_YESNO:
                ret = YES_NO;
                break;
            case TYPE_DATE:
                ret = DATE;
                break;
            case TYPE_YEAR:
                ret = YEAR;
                break;
            case TYPE_INPUT:
                ret = INPUT;
                break;
            case TYPE_NUMERIC:
                ret = NUMERIC;
                break;
            default:
                break;
        }

        return ret;

    }

    //Strings
    private static final String SELECT="select";
    private static final String YES_NO="yes_no";
    private static final String DATE="date";
    private static final String YEAR="year";
    private static final String INPUT="input";
    private static final String NUMERIC="numeric";
    private static final String ROOTYPE_STR="rootType_select";

}
