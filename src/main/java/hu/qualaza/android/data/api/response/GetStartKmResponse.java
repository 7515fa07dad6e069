/*
 * Carries a single boolean, forcetov2, set once in the constructor and read back through
 * isForcetov2.
 */
package hu.qualaza.android.data.api.response;

public class GetStartKmResponse {

    private final boolean forcetov2;

    public GetStartKmResponse(boolean forcetov2) {
        this.forcetov2 = forcetov2;
    }

    public boolean isForcetov2() {
        return forcetov2;
    }
}
