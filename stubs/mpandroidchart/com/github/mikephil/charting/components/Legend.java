// Stand-in for MPAndroidChart's Legend: placement and look of the colour key under or over a chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }
    /**
     * Lacks MPAndroidChart's NONE, EMPTY and DEFAULT forms.
     */
    public enum LegendForm { SQUARE, CIRCLE, LINE }

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private LegendForm form = LegendForm.SQUARE;
    private boolean drawInside;
    private float xEntrySpace = 6f, yEntrySpace = 0f;

    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }
    public void setVerticalAlignment(LegendVerticalAlignment v) { verticalAlignment = v; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }
    public void setHorizontalAlignment(LegendHorizontalAlignment v) { horizontalAlignment = v; }
    public LegendOrientation getOrientation() { return orientation; }
    public void setOrientation(LegendOrientation v) { orientation = v; }
    public LegendForm getForm() { return form; }
    public void setForm(LegendForm v) { form = v; }
    public boolean isDrawInsideEnabled() { return drawInside; }
    public void setDrawInside(boolean v) { drawInside = v; }
    public float getXEntrySpace() { return xEntrySpace; }
    public void setXEntrySpace(float dp) { xEntrySpace = dp; }
    public float getYEntrySpace() { return yEntrySpace; }
    public void setYEntrySpace(float dp) { yEntrySpace = dp; }
}
