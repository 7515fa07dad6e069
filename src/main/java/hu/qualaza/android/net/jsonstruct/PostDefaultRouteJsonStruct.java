/*
 * Holds a single RoutesHeaderJsonStruct; getHeader returns it as stored, possibly null.
 */
package hu.qualaza.android.net.jsonstruct;

public class PostDefaultRouteJsonStruct
{
    public RoutesHeaderJsonStruct getHeader()
    {
        return header;
    }

    private RoutesHeaderJsonStruct header;

}
