/*
 * Wraps a status header and a map of string settings, and pulls one setting out of the map by its
 * key.
 */
package hu.qualaza.android.net.jsonstruct;

import java.util.HashMap;
import java.util.Map;

public class DeviceSettingsJsonStruct {

    private RoutesHeaderJsonStruct status;
    private HashMap<String,String> data;

    public RoutesHeaderJsonStruct getHeader() {
        return status;
    }
    public HashMap<String, String> getData() {
        return data;
    }
    /**
     * Scans every entry and keeps the value whose key is logbook.drivers.name; since HashMap keys
     * are unique, at most one entry matches. Returns an empty string when the key is absent, or
     * when data is null, because the resulting exception is caught and ignored.
     */
    public String getLogbookName()
    {
        String rc = "";
        try
        {
            for(Map.Entry<String, String>  entry : data.entrySet())
            {
                if("logbook.drivers.name".equals(entry.getKey()))
                {
                    rc = entry.getValue();
                }
            }
        }
        catch(Exception ex)
        {
        }
        return rc;
    }
}
