/*
 * Carries one integer version code, readable either through the public final field or through
 * getVersion.
 */
package hu.qualaza.android.data.api.response;

public class LastVersionResponse {

    public final int versioncode;

    public LastVersionResponse(int versioncode) {
        this.versioncode = versioncode;
    }

    public int getVersion() {
        return versioncode;
    }
}
