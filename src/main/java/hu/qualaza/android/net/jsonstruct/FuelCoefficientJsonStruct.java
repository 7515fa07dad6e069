/*
 * Wraps a status, a description and a nested FuelCoefficientDataJsonStruct. The two string getters
 * turn null into empty strings, but getData can still return null, so callers must check data
 * separately from status.
 */
package hu.qualaza.android.net.jsonstruct;

public class FuelCoefficientJsonStruct
{
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_ERROR = "error";

    private String status;
    private String description;
    private FuelCoefficientDataJsonStruct data;

    public String getStatus() {
        if (status == null) status = "";
        return status;
    }

    public String getDescription() {
        if (description == null) description = "";
        return description;
    }

    public FuelCoefficientDataJsonStruct getData()
    {
        return data;
    }
}
