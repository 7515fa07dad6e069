/*
 * Wraps a message string: isSuccess is true only for exactly "OK", case included, and getMessage
 * returns the raw text.
 */
package hu.qualaza.android.data.api.response;

public class PoolTermAcceptedSendResponse {

    private final String message;

    public PoolTermAcceptedSendResponse(String message) {
        this.message = message;
    }

    public boolean isSuccess(){
        return  message.equals("OK");
    }

    public String getMessage() {
        return message;
    }
}
