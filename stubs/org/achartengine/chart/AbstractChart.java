// Stand-in for achartengine's AbstractChart (not served): a chart GraphicalView draws and asks
// which point lies under a touch.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;

public abstract class AbstractChart {

    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    /** The point under x, y as last drawn, or null. */
    public abstract SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y);

    public abstract DefaultRenderer getRenderer();

    /** Whole numbers without decimals, others with up to two. */
    protected static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(Math.round(value * 100) / 100d);
    }
}
