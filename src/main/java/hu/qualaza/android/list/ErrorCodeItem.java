/*
 * Value holder that pairs an icon resource id and a title with the OBD error data they describe.
 * The values are set once in the constructor and only read afterwards.
 */
package hu.qualaza.android.list;

import hu.qualaza.android.net.jsonstruct.OBDErrorJsonStruct;

public class ErrorCodeItem
{
    private int iconResource;
    private String title;
    private OBDErrorJsonStruct data;


    public ErrorCodeItem(final int _iconResource, final String _title, final OBDErrorJsonStruct _data)
    {
        this.iconResource = _iconResource;
        this.title = _title;
        this.data = _data;
    }

    public int getIconResource()
    {
        return iconResource;
    }

    public String getTitle()
    {
        return title;
    }

    public OBDErrorJsonStruct getData()
    {
        return data;
    }


}
