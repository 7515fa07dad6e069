// Stand-in for achartengine's BarChart (not served): each point as a bar from the base line; in a
// STACKED chart the series' bars overlap, so each series holds the total up to its own part.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends XYChart {

    public enum Type {
        /**
         * Only STACKED exists in this stub; achartengine's BarChart.Type also has DEFAULT, which
         * places the series' bars side by side.
         */
        STACKED
    }

    private final Type type;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer);
        this.type = type;
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, XYSeries series, float[] points,
                              SimpleSeriesRenderer seriesRenderer, int seriesIndex,
                              RectF plot, float baseline, float unitWidth) {
        float half = (float) (unitWidth / (1 + renderer.getBarSpacing())) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(renderer.getLabelsTextSize());
        for (int i = 0; i < points.length; i += 2) {
            float x = points[i];
            float top = Math.min(points[i + 1], baseline);
            paint.setColor(seriesRenderer.getColor());
            canvas.drawRect(x - half, top, x + half, Math.max(points[i + 1], baseline), paint);
            if (renderer.isDisplayValues()) {
                paint.setColor(renderer.getLabelsColor());
                canvas.drawText(format(series.getY(i / 2)), x, top - 4, paint);
            }
            addHitArea(new RectF(x - half, plot.top, x + half, plot.bottom), seriesIndex, i / 2);
        }
    }
}
