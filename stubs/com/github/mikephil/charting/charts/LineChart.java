// Stand-in for MPAndroidChart's LineChart (not served): draws each data set as a plain line over
// an x axis with evenly spaced labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * No touch handling here, whereas MPAndroidChart's LineChart pans and pinch-zooms by default.
 */
public class LineChart extends Chart {

    private final XAxis xAxis = new XAxis();
    /**
     * Stored but never drawn, whereas MPAndroidChart draws the right axis and its labels unless
     * disabled.
     */
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground = true;
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected boolean hasData() {
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) {
                if (!set.getEntries().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float textSize = dp(xAxis.getTextSize());
        float left = dp(8);
        float right = getWidth() - dp(8);
        float top = dp(8);
        float bottom = getHeight() - (xAxis.isEnabled() ? textSize + dp(8) : dp(8));

        // Value ranges; the y range always holds 0, the axis maximum (when set) ends the x range.
        float xMin = Float.POSITIVE_INFINITY;
        float xMax = Float.NEGATIVE_INFINITY;
        float yMin = 0;
        float yMax = 0;
        for (LineDataSet set : data.getDataSets()) {
            if (!set.getEntries().isEmpty()) {
                xMin = Math.min(xMin, set.getXMin());
                xMax = Math.max(xMax, set.getXMax());
                yMin = Math.min(yMin, set.getYMin());
                yMax = Math.max(yMax, set.getYMax());
            }
        }
        if (!Float.isNaN(xAxis.getAxisMaximum())) {
            xMax = xAxis.getAxisMaximum();
        }
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        float xScale = (right - left) / (xMax - xMin);
        float yScale = (bottom - top) / (yMax - yMin);

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, top, right, bottom, paint);
        }

        if (xAxis.isEnabled()) {
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setStrokeWidth(dp(1));
            int count = Math.max(2, xAxis.getLabelCount());
            for (int i = 0; i < count; i++) {
                float value = xMin + i * (xMax - xMin) / (count - 1);
                float x = left + (value - xMin) * xScale;
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(0xFFD0D0D0);
                    canvas.drawLine(x, top, x, bottom, paint);
                }
                paint.setColor(xAxis.getTextColor());
                // Labels go under the plot, whereas MPAndroidChart's x axis sits on top by
                // default.
                canvas.drawText(format(value), x, bottom + textSize + dp(2), paint);
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(xAxis.getTextColor());
                canvas.drawLine(left, bottom, right, bottom, paint);
            }
        }

        for (LineDataSet set : data.getDataSets()) {
            Path line = new Path();
            float firstX = 0;
            float lastX = 0;
            for (int i = 0; i < set.getEntries().size(); i++) {
                Entry e = set.getEntries().get(i);
                float x = left + (e.getX() - xMin) * xScale;
                float y = bottom - (e.getY() * phaseY - yMin) * yScale;
                if (i == 0) {
                    line.moveTo(x, y);
                    firstX = x;
                } else {
                    line.lineTo(x, y);
                }
                lastX = x;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                float base = bottom - (0 - yMin) * yScale;
                fill.lineTo(lastX, base);
                fill.lineTo(firstX, base);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(line, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : set.getEntries()) {
                float x = left + (e.getX() - xMin) * xScale;
                float y = bottom - (e.getY() * phaseY - yMin) * yScale;
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, dp(4), paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getColor());
                    canvas.drawText(format(e.getY()), x, y - dp(6), paint);
                }
            }
        }
    }
}
