// Stand-in for achartengine's LineChart (not served): each series as a line, its points marked
// with the renderer's bitmap.
package org.achartengine.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends XYChart {

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, XYSeries series, float[] points,
                              SimpleSeriesRenderer seriesRenderer, int seriesIndex,
                              RectF plot, float baseline, float unitWidth) {
        XYSeriesRenderer xy = seriesRenderer instanceof XYSeriesRenderer ? (XYSeriesRenderer) seriesRenderer : new XYSeriesRenderer();
        Path line = new Path();
        for (int i = 0; i < points.length; i += 2) {
            if (i == 0) {
                line.moveTo(points[i], points[i + 1]);
            } else {
                line.lineTo(points[i], points[i + 1]);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(seriesRenderer.getColor());
        paint.setStrokeWidth(xy.getLineWidth());
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);

        Bitmap image = xy.getPointStyle() == PointStyle.IMAGE && xy.getBitmap() != null ? xy.getBitmap().getBitmap() : null;
        float half = Math.max(unitWidth / 2, renderer.getPointSize());
        for (int i = 0; i < points.length; i += 2) {
            if (image != null) {
                canvas.drawBitmap(image, points[i] - image.getWidth() / 2f, points[i + 1] - image.getHeight() / 2f, paint);
            }
            // Each hit area here is a column spanning the full plot height, whereas achartengine's
            // LineChart registers a small square around each point, sized by the renderer's
            // selectable buffer.
            addHitArea(new RectF(points[i] - half, plot.top, points[i] + half, plot.bottom), seriesIndex, i / 2);
        }
    }
}
