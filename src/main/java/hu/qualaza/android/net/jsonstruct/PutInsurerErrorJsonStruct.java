/*
 * Holds a map of error entries from string keys to string values. getErrors returns the field as
 * stored, so it may be null.
 */
package hu.qualaza.android.net.jsonstruct;

import java.util.HashMap;

public class PutInsurerErrorJsonStruct
{
    public HashMap<String, String> getErrors()
    {
        return errors;
    }


    private HashMap<String, String> errors;

}
