/*
 * Immutable server answer to a start-km correction; isStatus gives the accept flag and getMessage
 * gives the text to show, whatever the flag.
 */
package hu.qualaza.android.data.model;

/**
 * Answer to saving a corrected start km: whether the server accepted it, and the message to show
 * either way.
 */
public class ExtraRouteResponse {
    private final boolean status;
    private final String message;

    public ExtraRouteResponse(boolean status, String message) {
        this.status = status;
        this.message = message;
    }

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
