// Stand-in for achartengine's DefaultRenderer (not served): the look of a chart and the renderer
// of each of its series (or slices), in order.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

    private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();
    private int backgroundColor = Color.BLACK;
    private boolean applyBackgroundColor;
    private int axesColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private float labelsTextSize = 10;
    private float legendTextSize = 12;
    private String chartTitle = "";
    private float chartTitleTextSize = 15;
    private boolean showLegend = true;
    private boolean showLabels = true;
    private boolean displayValues;
    private boolean clickEnabled;
    private boolean panEnabled = true;
    private boolean zoomEnabled = true;
    private boolean zoomButtonsVisible;
    /**
     * Null until setMargins is called, so getMargins can return null here, while achartengine's
     * DefaultRenderer starts with default margins.
     */
    private int[] margins;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public void removeAllRenderers() {
        renderers.clear();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public float getLegendTextSize() {
        return legendTextSize;
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public float getChartTitleTextSize() {
        return chartTitleTextSize;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setShowLabels(boolean show) {
        showLabels = show;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public void setDisplayValues(boolean display) {
        displayValues = display;
    }

    public boolean isDisplayValues() {
        return displayValues;
    }

    /** Whether GraphicalView answers getCurrentSeriesAndPoint. */
    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
    }

    public boolean isPanEnabled() {
        return panEnabled;
    }

    public void setZoomEnabled(boolean enabled) {
        // The value is only stored. This stub has no isZoomEnabled or isZoomButtonsVisible getter,
        // and achartengine's DefaultRenderer has both.
        zoomEnabled = enabled;
    }

    public void setZoomButtonsVisible(boolean visible) {
        zoomButtonsVisible = visible;
    }

    /** Space around the chart in pixels: top, left, bottom, right. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }
}
