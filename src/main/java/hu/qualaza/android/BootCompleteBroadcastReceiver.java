/*
 * On boot completion, restarts the status alarm chain through its own AlarmBroadcastReceiver
 * instance, whose setAlarm also keeps this receiver enabled.
 */
package hu.qualaza.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootCompleteBroadcastReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = ".BootCompleteBroadcastReceiver";
    AlarmBroadcastReceiver alarm = new AlarmBroadcastReceiver();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(LOG_TAG, "onReceive");
        // Other actions are only logged and leave the alarm untouched.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            Log.i(LOG_TAG, "BOOT_COMPLETED");
            alarm.setAlarm(context);
        }
    }
}
