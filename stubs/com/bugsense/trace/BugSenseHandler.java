// Stand-in for BugSense's crash-report client (com.bugsense.trace.BugSenseHandler): reports go to the log.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

    private static final String TAG = "BugSense";

    private static String apiKey;

    /**
     * Unlike BugSense, this installs no uncaught-exception handler, so crashes go unreported.
     */
    public static void initAndStartSession(Context context, String key) {
        apiKey = key;
        Log.i(TAG, "session started for " + context.getPackageName());
    }

    public static void sendException(Exception ex) {
        Log.e(TAG, "exception reported" + (apiKey == null ? " (no session)" : ""), ex);
    }
}
