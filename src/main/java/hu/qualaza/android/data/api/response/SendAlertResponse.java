/*
 * Holds three strings, table, id and date, as public final fields set once by the constructor,
 * with no getters.
 */
package hu.qualaza.android.data.api.response;

/**
 * Class for send alert response.
 * <p>
 */
public class SendAlertResponse {

    public final String table;
    public final String id;
    public final String date;

    public SendAlertResponse(String table, String id, String date) {
        this.table = table;
        this.id = id;
        this.date = date;
    }
}
