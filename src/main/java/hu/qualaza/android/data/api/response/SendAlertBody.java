/*
 * Request body that carries only the alert type id sent when a red alert is raised.
 */
package hu.qualaza.android.data.api.response;

/**
 * Body of a red alert request: the alert type id to raise, for example "B2".
 */
public class SendAlertBody {

    public final String type;

    public SendAlertBody(String type) {
        this.type = type;
    }
}
