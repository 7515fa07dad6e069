/*
 * Handles the sent broadcast of a parking SMS. The result code set by the sender chooses between a
 * plain info log and a log plus a short toast.
 */
package hu.qualaza.android.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/**
 * Result of handing a parking SMS to the network; the user is told only when sending failed.
 */
public class SMSSentReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "util.SMSSentReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (getResultCode() == Activity.RESULT_OK) {
            Log.i(LOG_TAG, "SMS sent");
        } else {
            // Any code other than RESULT_OK counts as failure and is logged with its value.
            Log.i(LOG_TAG, "SMS not sent, result code: " + getResultCode());
            Toast.makeText(context, "Nem sikerült az sms elküldése!", Toast.LENGTH_SHORT).show();
        }
    }
}
