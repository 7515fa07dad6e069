/*
 * A no-argument callback, so it does not say which item or value changed.
 */
package hu.qualaza.android.listener;

/**
 * Told when an item of the insurance calculator changed, so the result can be recalculated.
 */
public interface InsuranceCalculatorListener {

    void onItemChanged();
}
