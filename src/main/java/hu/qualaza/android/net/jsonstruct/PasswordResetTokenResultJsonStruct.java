/*
 * Result with only a status and a description, plus the same "success" and "error" constants as
 * the reset result. Both getters store and return "" when the field is null.
 */
package hu.qualaza.android.net.jsonstruct;

public class PasswordResetTokenResultJsonStruct
{
    public static final String  STATUS_SUCCESS  = "success";
    public static final String  STATUS_ERROR    = "error";

    public PasswordResetTokenResultJsonStruct()
    {}


    private String status;
    private String description;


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
}
