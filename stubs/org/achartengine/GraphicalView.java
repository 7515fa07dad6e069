// Stand-in for achartengine's GraphicalView (not served): the view that draws a chart, pans an XY
// chart sideways and tells which point the last touch was on.
package org.achartengine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.XYChart;
import org.achartengine.model.SeriesSelection;

public class GraphicalView extends View {

    private final AbstractChart chart;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touched;
    private float downX;
    private float downY;
    private float lastX;
    private boolean panning;

    public GraphicalView(Context context, AbstractChart chart) {
        super(context);
        this.chart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a one-finger sideways pan is handled here; achartengine's GraphicalView also zooms
        // on a pinch and can show zoom buttons when the renderer enables zoom.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = true;
                downX = lastX = event.getX();
                downY = event.getY();
                panning = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!panning && chart instanceof XYChart
                        && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    panning = true;
                }
                if (panning) {
                    ((XYChart) chart).pan(event.getX() - lastX);
                    lastX = event.getX();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (panning) {
                    // A drag is no click.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    /** The point under the last touch, or null when there is none or clicks are not enabled. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        if (!touched || !chart.getRenderer().isClickEnabled()) {
            return null;
        }
        return chart.getSeriesAndPointForScreenCoordinate(downX, downY);
    }

    public void repaint() {
        postInvalidate();
    }
}
