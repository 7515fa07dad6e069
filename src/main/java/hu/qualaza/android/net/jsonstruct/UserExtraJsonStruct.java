/*
 * Pairs a RoutesHeaderJsonStruct header with a UserExtraDataJsonStruct body, returned as stored.
 */
package hu.qualaza.android.net.jsonstruct;

public class UserExtraJsonStruct {
    private RoutesHeaderJsonStruct header;
    private UserExtraDataJsonStruct data;

    public UserExtraDataJsonStruct getData() {
        return data;
    }

    public RoutesHeaderJsonStruct getHeader() {
        return header;
    }
}
