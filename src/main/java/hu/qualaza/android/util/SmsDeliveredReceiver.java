/*
 * Handles the delivery broadcast of a parking SMS. Unlike the sent receiver, it shows a toast for
 * both outcomes, chosen by the result code the sender set.
 */
package hu.qualaza.android.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/**
 * Delivery report of a parking SMS.
 */
public class SmsDeliveredReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "util.SmsDeliveredReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (getResultCode() == Activity.RESULT_OK) {
            Log.i(LOG_TAG, "SMS delivered");
            Toast.makeText(context, "SMS kézbesítve!", Toast.LENGTH_SHORT).show();
        } else {
            // Every code other than RESULT_OK is treated as not delivered and logged with its
            // value.
            Log.i(LOG_TAG, "SMS not delivered, result code: " + getResultCode());
            Toast.makeText(context, "Az sms nem lett kézbesítve!", Toast.LENGTH_SHORT).show();
        }
    }
}
