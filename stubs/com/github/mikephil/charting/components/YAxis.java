// Stand-in for MPAndroidChart's YAxis (not served): kept as the chart is given it.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
}
