// Stand-in for MPAndroidChart's ChartAnimator (com.github.mikephil.charting, not served). The
// stand-in charts draw at once, without animation, so it holds nothing; renderers take it as the
// library's do.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
}
