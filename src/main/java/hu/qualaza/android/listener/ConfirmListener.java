/*
 * The two click callbacks take no arguments, so data about the question reaches the implementer
 * through setExtra's string array.
 */
package hu.qualaza.android.listener;

/**
 * Answers of the two-button CustomConfirm dialog; setExtra hands over data belonging to the
 * question being confirmed.
 */
public interface ConfirmListener {

    void onLeftClicked();

    void onRightClicked();

    void setExtra(String[] extra);
}
