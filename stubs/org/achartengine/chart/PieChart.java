// Stand-in for achartengine's PieChart (not served): a slice per category in its renderer's
// colour (a highlighted one pulled out), the values on the slices and a legend below.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChart extends AbstractChart {

    private final CategorySeries series;
    private final DefaultRenderer renderer;
    // The circle as last drawn, for touches.
    private float centerX;
    private float centerY;
    private float radius;

    public PieChart(CategorySeries series, DefaultRenderer renderer) {
        this.series = series;
        this.renderer = renderer;
    }

    @Override
    public DefaultRenderer getRenderer() {
        return renderer;
    }

    private double total() {
        double total = 0;
        for (int i = 0; i < series.getItemCount(); i++) {
            total += series.getValue(i);
        }
        return total;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        int count = Math.min(series.getItemCount(), renderer.getSeriesRendererCount());

        // Legend items flow left to right in rows along the bottom.
        float legendSize = renderer.getLegendTextSize();
        paint.setTextSize(legendSize);
        paint.setTextAlign(Paint.Align.LEFT);
        float legendHeight = 0;
        if (renderer.isShowLegend() && count > 0) {
            float lineX = x;
            int rows = 1;
            for (int i = 0; i < count; i++) {
                float item = legendSize * 1.5f + paint.measureText(series.getCategory(i)) + legendSize;
                if (lineX + item > x + width && lineX > x) {
                    rows++;
                    lineX = x;
                }
                lineX += item;
            }
            legendHeight = rows * legendSize * 1.5f;
            lineX = x;
            float lineY = y + height - legendHeight + legendSize;
            for (int i = 0; i < count; i++) {
                float item = legendSize * 1.5f + paint.measureText(series.getCategory(i)) + legendSize;
                if (lineX + item > x + width && lineX > x) {
                    lineX = x;
                    lineY += legendSize * 1.5f;
                }
                paint.setColor(renderer.getSeriesRendererAt(i).getColor());
                canvas.drawRect(lineX, lineY - legendSize * 0.8f, lineX + legendSize * 0.8f, lineY, paint);
                paint.setColor(renderer.getLabelsColor());
                canvas.drawText(series.getCategory(i), lineX + legendSize * 1.2f, lineY, paint);
                lineX += item;
            }
        }

        radius = Math.max(0, Math.min(width, height - legendHeight) / 2f * 0.85f);
        centerX = x + width / 2f;
        centerY = y + (height - legendHeight) / 2f;
        double total = total();
        if (total <= 0) {
            return;
        }
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        // Slices always start at angle 0, at three o'clock. The renderer's start angle is never
        // read, unlike achartengine's PieChart, which begins at DefaultRenderer's start angle.
        float angle = 0;
        for (int i = 0; i < count; i++) {
            float sweep = (float) (series.getValue(i) / total * 360);
            double middle = Math.toRadians(angle + sweep / 2);
            SimpleSeriesRenderer sliceRenderer = renderer.getSeriesRendererAt(i);
            float shift = sliceRenderer.isHighlighted() ? radius * 0.1f : 0;
            float cx = centerX + (float) Math.cos(middle) * shift;
            float cy = centerY + (float) Math.sin(middle) * shift;
            paint.setColor(sliceRenderer.getColor());
            canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), angle, sweep, true, paint);
            paint.setColor(renderer.getLabelsColor());
            if (renderer.isDisplayValues()) {
                canvas.drawText(format(series.getValue(i)), cx + (float) Math.cos(middle) * radius * 0.6f, cy + (float) Math.sin(middle) * radius * 0.6f, paint);
            }
            if (renderer.isShowLabels()) {
                canvas.drawText(series.getCategory(i), cx + (float) Math.cos(middle) * radius * 1.1f, cy + (float) Math.sin(middle) * radius * 1.1f, paint);
            }
            angle += sweep;
        }
    }

    @Override
    public SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y) {
        double total = total();
        if (total <= 0 || Math.hypot(x - centerX, y - centerY) > radius) {
            return null;
        }
        double touched = (Math.toDegrees(Math.atan2(y - centerY, x - centerX)) + 360) % 360;
        double angle = 0;
        for (int i = 0; i < series.getItemCount(); i++) {
            angle += series.getValue(i) / total * 360;
            if (touched < angle) {
                return new SeriesSelection(0, i, i, series.getValue(i));
            }
        }
        return null;
    }
}
