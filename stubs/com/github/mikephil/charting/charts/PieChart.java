// Stand-in for MPAndroidChart's PieChart (not served): draws the slices with their labels and
// values; a tap selects (pulls out) the touched slice, a second tap clears it.
package com.github.mikephil.charting.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends Chart {

    private PieData data;
    private Highlight[] highlighted;
    private boolean drawEntryLabels = true;
    private boolean drawHoleEnabled = true;
    /**
     * Stored only: the pie never turns under a drag, whereas MPAndroidChart lets the user spin it
     * while rotation is enabled, as it is by default.
     */
    private boolean rotationEnabled = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private float rotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    /** null clears the selection. */
    public void highlightValues(Highlight[] highlights) {
        highlighted = highlights;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHoleEnabled = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    @Override
    protected boolean hasData() {
        return data != null && data.getDataSet().getYValueSum() > 0;
    }

    private boolean isHighlighted(int index) {
        if (highlighted != null) {
            for (Highlight h : highlighted) {
                if (h != null && (int) h.getX() == index) {
                    return true;
                }
            }
        }
        return false;
    }

    private RectF pie() {
        float shift = dp(data.getDataSet().getSelectionShift());
        float radius = Math.max(0, Math.min(getWidth(), getHeight()) / 2f - shift);
        return new RectF(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        float sum = set.getYValueSum();
        RectF pie = pie();
        float radius = pie.width() / 2;
        float shift = dp(set.getSelectionShift());
        float space = radius > 0 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0;

        float angle = rotationAngle;
        for (int i = 0; i < set.getEntries().size(); i++) {
            // Sweeps ignore phaseY, so animateY does not grow the slices here as it does in
            // MPAndroidChart.
            float sweep = set.getEntries().get(i).getValue() / sum * 360f;
            RectF oval = isHighlighted(i) ? new RectF(pie.left - shift, pie.top - shift, pie.right + shift, pie.bottom + shift) : pie;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + space / 2, Math.max(0, sweep - space), true, paint);
            angle += sweep;
        }
        if (drawHoleEnabled) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(pie.centerX(), pie.centerY(), radius / 2, paint);
        }

        paint.setTextAlign(Paint.Align.CENTER);
        angle = rotationAngle;
        for (int i = 0; i < set.getEntries().size(); i++) {
            PieEntry entry = set.getEntries().get(i);
            float sweep = entry.getValue() / sum * 360f;
            double middle = Math.toRadians(angle + sweep / 2);
            float x = pie.centerX() + (float) Math.cos(middle) * radius * 0.7f;
            float y = pie.centerY() + (float) Math.sin(middle) * radius * 0.7f;
            paint.setColor(data.getValueTextColor());
            paint.setTextSize(dp(data.getValueTextSize()));
            canvas.drawText(data.getValueFormatter().getFormattedValue(entry.getValue(), entry, 0, getViewPortHandler()), x, y, paint);
            if (drawEntryLabels && entry.getLabel() != null) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(dp(entryLabelTextSize));
                canvas.drawText(entry.getLabel(), x, y + paint.getTextSize() * 1.2f, paint);
            }
            angle += sweep;
        }
    }

    /** Index of the slice under x, y, or -1. */
    private int sliceAt(float x, float y) {
        RectF pie = pie();
        float dx = x - pie.centerX();
        float dy = y - pie.centerY();
        double distance = Math.hypot(dx, dy);
        if (distance > pie.width() / 2 || (drawHoleEnabled && distance < pie.width() / 4)) {
            return -1;
        }
        float touched = (float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
        touched = ((touched % 360) + 360) % 360;
        PieDataSet set = data.getDataSet();
        float sum = set.getYValueSum();
        float angle = 0;
        for (int i = 0; i < set.getEntries().size(); i++) {
            angle += set.getEntries().get(i).getValue() / sum * 360f;
            if (touched < angle) {
                return i;
            }
        }
        return -1;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasData()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slice = sliceAt(event.getX(), event.getY());
            highlighted = slice < 0 || isHighlighted(slice) ? null : new Highlight[]{new Highlight(slice, 0)};
            invalidate();
            performClick();
        }
        return true;
    }
}
