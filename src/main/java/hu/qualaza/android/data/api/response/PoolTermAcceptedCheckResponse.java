/*
 * Wraps a message string; isAccepted is true only for exactly "Y", so "y" or "yes" give false.
 */
package hu.qualaza.android.data.api.response;

public class PoolTermAcceptedCheckResponse {

    private final String message;

    public PoolTermAcceptedCheckResponse(String message) {
        this.message = message;
    }


    public boolean isAccepted(){
        return  message.equals("Y");
    }

}
