// Stand-in for MPAndroidChart's ViewPortHandler (not served): keeps the chart's zoom limits.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {

    private float maxScaleX = Float.MAX_VALUE;
    private float maxScaleY = Float.MAX_VALUE;

    public void setMaximumScaleX(float maxScaleX) {
        // Only stored; nothing here limits zooming by it.
        this.maxScaleX = maxScaleX;
    }

    public void setMaximumScaleY(float maxScaleY) {
        this.maxScaleY = maxScaleY;
    }
}
