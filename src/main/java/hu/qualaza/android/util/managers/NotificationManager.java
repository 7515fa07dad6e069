/*
 * Posts a notification that shows the message in full and opens NotificationActivity when tapped,
 * using the application context for each Android call.
 */
package hu.qualaza.android.util.managers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.activity.NotificationActivity;

import java.util.Random;

public class NotificationManager {

    public static void showNotification(String message) {
        Intent intent = new Intent(MyApplication.getContext(), NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The unique action makes each Intent distinct, so PendingIntent.getActivity with request
        // code 0 creates a new PendingIntent instead of matching an earlier one.
        intent.setAction("NotificationActivity" + System.currentTimeMillis());
        PendingIntent pIntent = PendingIntent.getActivity(MyApplication.getContext(), 0, intent, 0);

        android.app.NotificationManager mNotifyMgr = (android.app.NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // A random id makes each call add a separate notification instead of replacing the
        // previous one; two equal random ids would still replace it.
        mNotifyMgr.notify(new Random().nextInt(), new NotificationCompat.Builder(MyApplication.getContext())
                .setAutoCancel(true)
                .setContentIntent(pIntent)
                .setSmallIcon(R.drawable.ic_car)
                .setContentTitle(MyApplication.getContext().getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .build()
        );
    }

}
