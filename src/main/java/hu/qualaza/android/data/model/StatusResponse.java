/*
 * Immutable status and description pair returned by a vehicle update, with a success test on the
 * status.
 */
package hu.qualaza.android.data.model;

/**
 * Status answer of a vehicle update; "success" in status means the change was saved.
 */
public class StatusResponse {
    private final String status;
    private final String description;

    public StatusResponse(String status, String description) {
        this.status = status;
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The literal is compared first, so a null status gives false instead of throwing. The match
     * is case-sensitive: only the exact lower-case text "success" counts.
     */
    public boolean isSuccess() {
        return "success".equals(status);
    }
}
