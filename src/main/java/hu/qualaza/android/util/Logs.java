/*
 * Logging shortcuts. The forms without a tag use the app-wide tag, the Class forms use the class's
 * simple name as the tag, and df behaves the same as d with an explicit tag.
 */
package hu.qualaza.android.util;

import android.util.Log;

/**
 * Short forms of android.util.Log used across the app.
 */
public class Logs {

    private static final String TAG = "qualaza";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(Class<?> source, String message) {
        Log.d(source.getSimpleName(), message);
    }

    public static void df(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(Throwable throwable) {
        // String.valueOf turns a missing message into the text "null", so the log call always gets
        // a message string.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void e(Class<?> source, String message, Throwable throwable) {
        Log.e(source.getSimpleName(), message, throwable);
    }
}
