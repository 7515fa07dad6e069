/*
 * A landing point for notification taps: it only decides whether the app must be started and then
 * closes itself.
 */
package hu.qualaza.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by tapping a pool notification (util.managers.NotificationManager). The pool message
 * itself waits in the "push_pool" preference, which the next resumed app screen shows
 * (BaseFragmentActivity.onResume). Over a running app screen this one only closes, so that screen
 * resumes; when nothing of the app is open, the app starts through the splash screen.
 */
public class NotificationActivity extends Activity {

    public static final String SOURCE_TAG = "activity.NotificationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isTaskRoot is true when no other activity lies below this one in its task, that is, no
        // app screen is open there.
        if (isTaskRoot()) {
            startActivity(new Intent(this, SplashFragmentActivity.class));
        }
        finish();
    }
}
