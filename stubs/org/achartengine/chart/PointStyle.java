// Stand-in for achartengine's PointStyle (not served): how the points of a line are marked.
package org.achartengine.chart;

public enum PointStyle {
    /** The series renderer's bitmap. */
    IMAGE
}
