/*
 * Response wrapper with a status, a description and a list of OBDInformationDataJsonStruct
 * entries. The getters never return null: a null string becomes "" and a null list becomes a new
 * empty ArrayList, and both are kept in the field.
 */
package hu.qualaza.android.net.jsonstruct;

import java.util.ArrayList;

public class OBDInformationJsonStruct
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


    public ArrayList<OBDInformationDataJsonStruct> getData()
    {
        if ( data == null )
        {
            data = new ArrayList<>();
        }

        return data;
    }

    private String                          status;
    private String                          description;
    private ArrayList<OBDInformationDataJsonStruct> data;
}
