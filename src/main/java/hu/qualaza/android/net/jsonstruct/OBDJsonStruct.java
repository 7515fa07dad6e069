/*
 * Response wrapper with a status, a description and a list of OBDDataJsonStruct entries. On first
 * read a null field is replaced in place by "" or an empty ArrayList, so repeated calls to getData
 * return the same list.
 */
package hu.qualaza.android.net.jsonstruct;

import java.util.ArrayList;

public class OBDJsonStruct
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


    public ArrayList<OBDDataJsonStruct> getData()
    {
        if ( data == null )
        {
            data = new ArrayList<>();
        }

        return data;
    }

    private String                  status;
    private String                  description;
    private ArrayList<OBDDataJsonStruct> data;
}
