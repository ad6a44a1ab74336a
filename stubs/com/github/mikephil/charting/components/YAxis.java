// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting, not served). The chart's
// vertical scale follows the left axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
