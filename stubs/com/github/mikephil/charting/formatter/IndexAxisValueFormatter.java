// Stand-in for MPAndroidChart's IndexAxisValueFormatter (com.github.mikephil.charting, not served):
// the label of a whole x value is the entry of the list at that index; others have none.
package com.github.mikephil.charting.formatter;

import java.util.Collection;

public class IndexAxisValueFormatter extends ValueFormatter {

    private final String[] values;

    public IndexAxisValueFormatter(Collection<String> values) {
        this.values = values.toArray(new String[0]);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= values.length || index != (int) value) {
            return "";
        }
        return values[index];
    }
}
