// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the host starts it with a push's intent.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Turns the delivered intent into a RemoteMessage for onMessageReceived. */
    public void handleIntent(Intent intent) {
        // Every intent becomes a message here, whatever its action; the library also routes
        // deleted-message and send events.
        onMessageReceived(new RemoteMessage(intent.getExtras()));
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
