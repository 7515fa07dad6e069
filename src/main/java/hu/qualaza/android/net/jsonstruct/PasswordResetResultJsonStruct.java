/*
 * Password reset result with a status, a description and a token. The getters return "" for null
 * and keep it, so getStatus can be compared with STATUS_SUCCESS or STATUS_ERROR through equals
 * without a null check. A status other than those two is returned unchanged.
 */
package hu.qualaza.android.net.jsonstruct;

public class PasswordResetResultJsonStruct
{
    public static final String  STATUS_SUCCESS  = "success";
    public static final String  STATUS_ERROR    = "error";

    public PasswordResetResultJsonStruct()
    {}

    private String status;
    private String description;
    private String token;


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


    public String getToken()
    {
        if ( token == null )
        {
            token = "";
        }

        return token;
    }
}
