/*
 * Immutable pair of a status string and a description string, both stored as given. Unlike
 * StatusResponse it offers no success test, so any check must read the raw status.
 */
package hu.qualaza.android.data.model;

/**
 * Status and description answer of a request whose result is not inspected further.
 */
public class StatusDescriptionResponse {
    private final String status;
    private final String description;

    public StatusDescriptionResponse(String status, String description) {
        this.status = status;
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }
}
