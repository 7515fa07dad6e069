/*
 * Wraps a route reply as a RoutesHeaderJsonStruct header plus a RoutesDataJsonStruct body. Both
 * are returned as stored.
 */
package hu.qualaza.android.net.jsonstruct;

public class RoutesJsonStruct {
    private RoutesHeaderJsonStruct header;
    private RoutesDataJsonStruct data;

    public RoutesHeaderJsonStruct getHeader() {
        return header;
    }

    public RoutesDataJsonStruct getData() {
        return data;
    }
}
