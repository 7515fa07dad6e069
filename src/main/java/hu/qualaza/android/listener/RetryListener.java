/*
 * Two argument-free callbacks, one for the retry button and one for the OK button.
 */
package hu.qualaza.android.listener;

/**
 * Buttons of the retry dialogs of UIUtil.
 */
public interface RetryListener {

    void onRetryPressed();

    void onOkPressed();
}
