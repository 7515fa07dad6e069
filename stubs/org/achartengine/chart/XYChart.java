// Stand-in for achartengine's XYChart (not served): axes, labels, titles and x panning of a chart
// whose series are drawn by LineChart or BarChart.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class XYChart extends AbstractChart {

    protected final XYMultipleSeriesDataset dataset;
    protected final XYMultipleSeriesRenderer renderer;

    // What the last draw showed, for touches and panning.
    private final List<RectF> hitAreas = new ArrayList<>();
    private final List<int[]> hitPoints = new ArrayList<>();
    private double minX;
    private double maxX;
    private float plotWidth;

    protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    public DefaultRenderer getRenderer() {
        return renderer;
    }

    /**
     * Draws one series; points holds x0, y0, x1, y1, ... in pixels, baseline is the y pixel of 0
     * (or of the lowest value shown), unitWidth the pixels per x unit.
     */
    protected abstract void drawSeries(Canvas canvas, Paint paint, XYSeries series, float[] points,
                                       SimpleSeriesRenderer seriesRenderer, int seriesIndex,
                                       RectF plot, float baseline, float unitWidth);

    /** Lets a touch on area pick point pointIndex of series seriesIndex. */
    protected void addHitArea(RectF area, int seriesIndex, int pointIndex) {
        hitAreas.add(area);
        hitPoints.add(new int[]{seriesIndex, pointIndex});
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        hitAreas.clear();
        hitPoints.clear();

        float labels = renderer.getLabelsTextSize();
        float axisTitle = renderer.getAxisTitleTextSize();
        boolean hasTitle = !TextUtils.isEmpty(renderer.getChartTitle());
        boolean hasXTitle = !TextUtils.isEmpty(renderer.getXTitle());
        boolean hasYTitle = !TextUtils.isEmpty(renderer.getYTitle());
        int[] margins = renderer.getMargins();
        RectF plot = margins != null
                ? new RectF(x + margins[1], y + margins[0], x + width - margins[3], y + height - margins[2])
                : new RectF(x + labels * 3 + (hasYTitle ? axisTitle * 1.5f : 0),
                y + (hasTitle ? renderer.getChartTitleTextSize() * 1.5f : labels),
                x + width - labels,
                y + height - labels * 1.5f - (hasXTitle ? axisTitle * 1.5f : 0));

        // Ranges: what the renderer sets, else what the data spans.
        double dataMinX = Double.MAX_VALUE;
        double dataMaxX = -Double.MAX_VALUE;
        double dataMinY = Double.MAX_VALUE;
        double dataMaxY = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            if (series.getItemCount() > 0) {
                dataMinX = Math.min(dataMinX, series.getMinX());
                dataMaxX = Math.max(dataMaxX, series.getMaxX());
                dataMinY = Math.min(dataMinY, series.getMinY());
                dataMaxY = Math.max(dataMaxY, series.getMaxY());
            }
        }
        if (dataMinX > dataMaxX) {
            dataMinX = dataMinY = 0;
            dataMaxX = dataMaxY = 1;
        }
        // All series share one x and one y range here, and an XYSeries scale number is ignored,
        // unlike achartengine, which keeps a separate y range for each scale.
        minX = Double.isNaN(renderer.getXAxisMin()) ? dataMinX : renderer.getXAxisMin();
        maxX = Double.isNaN(renderer.getXAxisMax()) ? dataMaxX : renderer.getXAxisMax();
        double minY = Double.isNaN(renderer.getYAxisMin()) ? dataMinY : renderer.getYAxisMin();
        double maxY = Double.isNaN(renderer.getYAxisMax()) ? dataMaxY : renderer.getYAxisMax();
        if (maxX <= minX) {
            maxX = minX + 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }
        plotWidth = plot.width();
        float xScale = (float) (plot.width() / (maxX - minX));
        float yScale = (float) (plot.height() / (maxY - minY));

        paint.setStyle(Paint.Style.FILL);
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getMarginsColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(plot, paint);
        }

        paint.setStrokeWidth(1);
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);

        paint.setTextSize(labels);
        paint.setColor(renderer.getXLabelsColor());
        paint.setTextAlign(renderer.getXLabelsAlign());
        int xCount = renderer.getXLabels();
        // Labels split the range into equal steps, and no grid lines are drawn. achartengine's
        // XYChart picks rounded label values and can draw a grid when the renderer asks for one.
        for (int i = 0; i < xCount; i++) {
            double value = xCount == 1 ? minX : minX + i * (maxX - minX) / (xCount - 1);
            canvas.drawText(format(value), plot.left + (float) ((value - minX) * xScale), plot.bottom + labels * 1.2f, paint);
        }
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            if (label.getKey() >= minX && label.getKey() <= maxX) {
                canvas.drawText(label.getValue(), plot.left + (float) ((label.getKey() - minX) * xScale), plot.bottom + labels * 1.2f, paint);
            }
        }

        paint.setColor(renderer.getYLabelsColor());
        paint.setTextAlign(renderer.getYLabelsAlign());
        float yLabelX = renderer.getYLabelsAlign() == Paint.Align.LEFT ? plot.left + 4
                : renderer.getYLabelsAlign() == Paint.Align.RIGHT ? plot.left - 4 : plot.left - labels * 1.5f;
        int yCount = renderer.getYLabels();
        for (int i = 0; i <= yCount && yCount > 0; i++) {
            double value = minY + i * (maxY - minY) / yCount;
            canvas.drawText(format(value), yLabelX, plot.bottom - (float) ((value - minY) * yScale) + labels / 3, paint);
        }

        paint.setColor(renderer.getLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        if (hasTitle) {
            paint.setTextSize(renderer.getChartTitleTextSize());
            canvas.drawText(renderer.getChartTitle(), x + width / 2f, y + renderer.getChartTitleTextSize(), paint);
        }
        paint.setTextSize(axisTitle);
        if (hasXTitle) {
            canvas.drawText(renderer.getXTitle(), plot.centerX(), y + height - axisTitle / 3, paint);
        }
        if (hasYTitle) {
            canvas.save();
            canvas.rotate(-90, x + axisTitle, plot.centerY());
            canvas.drawText(renderer.getYTitle(), x + axisTitle, plot.centerY(), paint);
            canvas.restore();
        }

        float baseline = plot.bottom - (float) ((Math.max(minY, 0) - minY) * yScale);
        canvas.save();
        canvas.clipRect(plot.left, y, plot.right, plot.bottom);
        for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            float[] points = new float[series.getItemCount() * 2];
            for (int i = 0; i < series.getItemCount(); i++) {
                points[2 * i] = plot.left + (float) ((series.getX(i) - minX) * xScale);
                points[2 * i + 1] = plot.bottom - (float) ((series.getY(i) - minY) * yScale);
            }
            drawSeries(canvas, paint, series, points, renderer.getSeriesRendererAt(s), s, plot, baseline, xScale);
        }
        canvas.restore();
    }

    @Override
    public SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y) {
        for (int i = hitAreas.size() - 1; i >= 0; i--) {
            if (hitAreas.get(i).contains(x, y)) {
                int[] hit = hitPoints.get(i);
                XYSeries series = dataset.getSeriesAt(hit[0]);
                return new SeriesSelection(hit[0], hit[1], series.getX(hit[1]), series.getY(hit[1]));
            }
        }
        return null;
    }

    /** Moves the x range by dx pixels, within the renderer's pan limits; the renderer keeps it. */
    public void pan(float dx) {
        if (!renderer.isPanXEnabled() || plotWidth <= 0) {
            return;
        }
        double span = maxX - minX;
        double newMin = minX - dx / plotWidth * span;
        double[] limits = renderer.getPanLimits();
        if (limits != null && limits[0] < limits[1]) {
            newMin = Math.max(limits[0], Math.min(newMin, limits[1] - span));
        }
        minX = newMin;
        maxX = newMin + span;
        renderer.setXAxisMin(minX);
        renderer.setXAxisMax(maxX);
    }
}
