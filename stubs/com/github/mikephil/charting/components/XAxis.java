// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting, not served). Its labels are
// drawn below the content, the one position the app asks for.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
