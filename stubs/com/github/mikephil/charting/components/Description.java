// Stand-in for MPAndroidChart's Description (not served): kept as the chart is given it.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
