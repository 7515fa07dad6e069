/*
 * Holds an access token, its type and two expiry values. Each String getter turns a null field
 * into "" and keeps it; the numeric fields stay zero unless set from outside.
 */
package hu.qualaza.android.net.jsonstruct;

public class AccessTokenAppJsonStruct {

    private String access_token;
    private String token_type;
    private long expires;
    private int expires_int;

    public String getAccess_token() {
        if(access_token == null) {
            access_token = "";
        }
        return access_token;
    }

    public String getToken_type() {
        if (token_type == null) {
            token_type = "";
        }
        return token_type;
    }

    public long getExpires() {
        return expires;
    }

    public int getExpires_int() {
        return expires_int;
    }
}
