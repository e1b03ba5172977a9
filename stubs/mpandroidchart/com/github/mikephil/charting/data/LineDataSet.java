// Stand-in for MPAndroidChart's LineDataSet: one line series with its line, point and fill styling.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    /**
     * Lacks MPAndroidChart's STEPPED and HORIZONTAL_BEZIER modes.
     */
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private Mode mode = Mode.LINEAR;
    private float cubicIntensity = 0.2f, lineWidth = 1f, circleRadius = 4f, circleHoleRadius = 2f;
    private boolean drawCircles = true, drawCircleHole = true, drawFilled;
    private Integer circleColor;
    private int fillColor = 0xFF5C9EE6, fillAlpha = 85;

    public LineDataSet(List<Entry> entries, String label) { super(entries, label); }

    public Mode getMode() { return mode; }
    public void setMode(Mode mode) { this.mode = mode; }
    public float getCubicIntensity() { return cubicIntensity; }
    public void setCubicIntensity(float v) { cubicIntensity = Math.max(0.05f, Math.min(1f, v)); }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float w) { lineWidth = w; }
    public boolean isDrawCirclesEnabled() { return drawCircles; }
    public void setDrawCircles(boolean b) { drawCircles = b; }
    public float getCircleRadius() { return circleRadius; }
    public void setCircleRadius(float r) { circleRadius = r; }
    public float getCircleHoleRadius() { return circleHoleRadius; }
    public void setCircleHoleRadius(float r) { circleHoleRadius = r; }
    /** Point colour; the line colour until one is set. */
    public int getCircleColor() { return circleColor != null ? circleColor : getColor(); }
    public void setCircleColor(int c) { circleColor = c; }
    public boolean isDrawCircleHoleEnabled() { return drawCircleHole; }
    public void setDrawCircleHole(boolean b) { drawCircleHole = b; }
    public boolean isDrawFilledEnabled() { return drawFilled; }
    public void setDrawFilled(boolean b) { drawFilled = b; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int c) { fillColor = c; }
    public int getFillAlpha() { return fillAlpha; }
    public void setFillAlpha(int a) { fillAlpha = a; }
}
