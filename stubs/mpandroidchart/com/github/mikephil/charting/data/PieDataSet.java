// Stand-in for MPAndroidChart's PieDataSet: the slices of a pie with slice and value-line styling.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private float sliceSpace, selectionShift = 12f, valueLinePart1Length = 0.3f, valueLinePart2Length = 0.4f, valueLineWidth = 1f;
    private int valueLineColor = Color.BLACK;
    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<PieEntry> entries, String label) { super(entries, label); }

    public float getSliceSpace() { return sliceSpace; }
    /**
     * Stored as given. MPAndroidChart clamps slice space to 0..20 dp.
     */
    public void setSliceSpace(float dp) { sliceSpace = dp; }
    public float getSelectionShift() { return selectionShift; }
    public void setSelectionShift(float dp) { selectionShift = dp; }
    public float getValueLinePart1Length() { return valueLinePart1Length; }
    public void setValueLinePart1Length(float v) { valueLinePart1Length = v; }
    public float getValueLinePart2Length() { return valueLinePart2Length; }
    public void setValueLinePart2Length(float v) { valueLinePart2Length = v; }
    public float getValueLineWidth() { return valueLineWidth; }
    public void setValueLineWidth(float v) { valueLineWidth = v; }
    public int getValueLineColor() { return valueLineColor; }
    public void setValueLineColor(int c) { valueLineColor = c; }
    public ValuePosition getYValuePosition() { return yValuePosition; }
    public void setYValuePosition(ValuePosition p) { yValuePosition = p; }
}
