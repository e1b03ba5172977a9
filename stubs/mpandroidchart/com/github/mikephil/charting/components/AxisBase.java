// Stand-in for MPAndroidChart's AxisBase: range, label and line settings shared by both axes.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true, drawAxisLine = true, granularityEnabled, forceLabels, centerAxisLabels;
    private float granularity = 1f;
    private int labelCount = 6;
    private Float axisMinimum, axisMaximum;
    private ValueFormatter valueFormatter;

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawGridLines(boolean b) { drawGridLines = b; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setDrawAxisLine(boolean b) { drawAxisLine = b; }
    public float getGranularity() { return granularity; }
    /** Smallest step between two labels; setting it turns the step limit on. */
    public void setGranularity(float g) { granularity = g; granularityEnabled = true; }
    public boolean isGranularityEnabled() { return granularityEnabled; }
    public void setGranularityEnabled(boolean b) { granularityEnabled = b; }
    public int getLabelCount() { return labelCount; }
    public void setLabelCount(int count) { setLabelCount(count, false); }

    /** With force, exactly count labels are spread evenly from the axis minimum to its maximum. */
    public void setLabelCount(int count, boolean force) {
        // Counts are clamped to 1..25; MPAndroidChart clamps them to 2..25.
        labelCount = Math.max(1, Math.min(25, count));
        forceLabels = force;
    }

    public boolean isForceLabelsEnabled() { return forceLabels; }
    /** Labels drawn halfway to the next label instead of under their own value. */
    public boolean isCenterAxisLabels() { return centerAxisLabels; }
    public void setCenterAxisLabels(boolean b) { centerAxisLabels = b; }
    /**
     * Unset gives 0, since this stub never works the range out from the data.
     */
    public float getAxisMinimum() { return axisMinimum == null ? 0f : axisMinimum; }
    public void setAxisMinimum(float v) { axisMinimum = v; }
    public float getAxisMaximum() { return axisMaximum == null ? 0f : axisMaximum; }
    public void setAxisMaximum(float v) { axisMaximum = v; }
    public boolean hasAxisMinimum() { return axisMinimum != null; }
    public boolean hasAxisMaximum() { return axisMaximum != null; }
    /** Formatter for the labels; plain numbers until one is set. */
    public ValueFormatter getValueFormatter() { return valueFormatter != null ? valueFormatter : new ValueFormatter() {}; }
    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }
}
