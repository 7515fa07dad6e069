/*
 * Holds an array of id/value setting entries together with a header.
 */
package hu.qualaza.android.data.api.response;

/**
 * Class for settings response.
 * <p>
 */
public class SettingsResponse {

    private final Data[] data;
    private final Header header;

    public SettingsResponse(Data[] data, Header header) {
        this.data = data;
        this.header = header;
    }

    /**
     * Returns the same array the constructor received, not a copy, so a change to one of its slots
     * is seen by every holder of this response.
     */
    public Data[] getData() {
        return data;
    }

    public Header getHeader() {
        return header;
    }

    /**
     * Each entry pairs a setting id with its value, both kept as strings and not parsed here.
     */
    public class Data {
        private final String id;
        private final String value;

        public Data(String id, String value) {
            this.id = id;
            this.value = value;
        }

        public String getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }

    private class Header {
        private final int encoding;
        private final int status;

        /**
         * Encoding comes before status here, the reverse of SaveSettingsResponse.Header, so
         * argument order matters when building one.
         */
        public Header(int encoding, int status) {
            this.encoding = encoding;
            this.status = status;
        }
    }
}
