/*
 * Uses the system resources' display metrics, so no context is needed, and rounds to the nearest
 * whole pixel.
 */
package hu.qualaza.android.util;

import android.content.res.Resources;

/**
 * Screen unit conversions by the display density.
 */
public class ScreenUtils {

    /**
     * Pixels for the given density-independent pixels, rounded, e.g. 10 dp at density 1.5 gives 15.
     */
    public static int convertDpToPixel(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
