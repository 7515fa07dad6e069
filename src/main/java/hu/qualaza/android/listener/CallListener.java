/*
 * A single-method callback, so a lambda or a method reference can implement it.
 */
package hu.qualaza.android.listener;

/**
 * Told which emergency number the user tapped to call.
 */
public interface CallListener {

    void onCallPressed(String phone);
}
