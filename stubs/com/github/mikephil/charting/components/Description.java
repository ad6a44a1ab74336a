// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting, not served). The
// stand-in charts draw no description.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
