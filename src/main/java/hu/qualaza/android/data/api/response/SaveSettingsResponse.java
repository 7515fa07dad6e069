/*
 * Holds a header whose status code callers read through getHeader().getStatus(). Header is a
 * non-static inner class, so each instance belongs to an enclosing SaveSettingsResponse.
 */
package hu.qualaza.android.data.api.response;

public class SaveSettingsResponse {

    private final Header header;

    public SaveSettingsResponse(Header header) {
        this.header = header;
    }

    public Header getHeader() {
        return header;
    }

    public class Header {
        private final int status;
        private final int encoding;

        /**
         * Status comes before encoding here, the reverse of the header in SettingsResponse.
         */
        public Header(int status, int encoding) {
            this.status = status;
            this.encoding = encoding;
        }

        public int getStatus() {
            return status;
        }
    }
}
