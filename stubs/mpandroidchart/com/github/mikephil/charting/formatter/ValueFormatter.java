// Stand-in for MPAndroidChart's ValueFormatter: turns chart values into the text drawn.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;

public abstract class ValueFormatter {
    private final DecimalFormat plain = new DecimalFormat("0.##");

    /** Text for a value or axis position. */
    public String getFormattedValue(float value) { return plain.format(value); }

    /** Text for a pie slice; value is the share in percent when the chart uses percent values. */
    public String getPieLabel(float value, PieEntry pieEntry) { return getFormattedValue(value); }
}
