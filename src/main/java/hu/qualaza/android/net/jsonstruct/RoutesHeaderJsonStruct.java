/*
 * Header that goes with route and user-extra replies. It carries a status code and an encoding
 * code, and names the possible values as constants.
 */
package hu.qualaza.android.net.jsonstruct;

public class RoutesHeaderJsonStruct {
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_ERROR = 0;
    /**
     * The encoding values are 0, 1, 2, 4, 8 and 16. Every value after ENCODING_STRING is a
     * distinct power of two, so each one occupies its own bit.
     */
    public static final int ENCODING_STRING = 0;
    public static final int ENCODING_OBJECT = 1;
    public static final int ENCODING_BASE64 = 2;
    public static final int ENCODING_ZERO = 4;
    public static final int ENCODING_ENCRYPTED = 8;
    public static final int ENCODING_COMPRESSED = 16;

    private int status;
    private int encoding;

    public int getStatus() {
        return status;
    }

    public int getEncoding() {
        return encoding;
    }
}
