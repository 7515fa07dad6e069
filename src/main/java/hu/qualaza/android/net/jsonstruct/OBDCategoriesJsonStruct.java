/*
 * Top-level response with a status, a description and a list of OBDCategoriesDataJsonStruct
 * entries. Each getter stores and returns a default ("" or a new empty list) when its field is
 * null, so callers never receive null.
 */
package hu.qualaza.android.net.jsonstruct;

import java.util.ArrayList;

public class OBDCategoriesJsonStruct
{
    public String getStatus()
    {
        if ( status == null )
        {
            status = "";
        }

        return status;
    }


    public String getDescription()
    {
        if ( description == null )
        {
            description = "";
        }

        return description;
    }


    public ArrayList<OBDCategoriesDataJsonStruct> getData()
    {
        if ( data == null )
        {
            data = new ArrayList<>();
        }

        return data;
    }

    private String      status;
    private String      description;
    private ArrayList<OBDCategoriesDataJsonStruct> data;
}
