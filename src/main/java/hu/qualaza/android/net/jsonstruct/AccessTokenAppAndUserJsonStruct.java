/*
 * Holds an access token, its type, two expiry values and a refresh token. There is no constructor
 * or setter, so the fields hold only values written from outside the class.
 */
package hu.qualaza.android.net.jsonstruct;

public class AccessTokenAppAndUserJsonStruct {

    private String access_token;
    private String token_type;
    private long expires;
    private int expires_int;
    private String refresh_token;

    /**
     * A null token is replaced by "" and stored, so later calls and any reader of the field see
     * the same empty string.
     */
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

    public String getRefresh_token() {
        if(refresh_token == null) {
            refresh_token = "";
        }
        return refresh_token;
    }
}
