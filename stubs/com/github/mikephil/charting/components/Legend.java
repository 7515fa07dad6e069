// Stand-in for MPAndroidChart's Legend (not served): kept as the chart is given it.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
