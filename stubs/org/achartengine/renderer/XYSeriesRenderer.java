// Stand-in for achartengine's XYSeriesRenderer (not served): line width and point look of a series.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;
import org.achartengine.util.SerializableBitmap;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

    private float lineWidth = 1;
    private float pointStrokeWidth = 1;
    /**
     * Null until set here, while achartengine's XYSeriesRenderer starts with PointStyle.POINT.
     */
    private PointStyle pointStyle;
    private SerializableBitmap bitmap;

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setPointStrokeWidth(float pointStrokeWidth) {
        this.pointStrokeWidth = pointStrokeWidth;
    }

    public float getPointStrokeWidth() {
        return pointStrokeWidth;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    /** The image drawn at each point when the style is PointStyle.IMAGE. */
    public void setBitmap(SerializableBitmap bitmap) {
        this.bitmap = bitmap;
    }

    public SerializableBitmap getBitmap() {
        return bitmap;
    }
}
