/*
 * An OBD information entry with code, message, description, solution and a category; it is not
 * Parcelable. The four text getters store "" when the field is null.
 */
package hu.qualaza.android.net.jsonstruct;

public class OBDInformationDataJsonStruct
{
    private String                  code;
    private String                  message;
    private String                  description;
    /**
     * getCategory returns this as stored, so it can be null; unlike the text fields, it gets no
     * default.
     */
    private OBDCategoryJsonStruct   category;
    private String                  solution;


    public String getCode()
    {
        if ( code == null )
        {
            code = "";
        }

        return code;
    }

    public String getMessage()
    {
        if ( message == null )
        {
            message = "";
        }

        return message;
    }


    public OBDCategoryJsonStruct getCategory()
    {
        return category;
    }

    public String getDescription()
    {
        if ( description == null )
        {
            description = "";
        }

        return description;
    }


    public String getSolution()
    {
        if ( solution == null )
        {
            solution = "";
        }

        return solution;
    }
}
