// Stand-in for MPAndroidChart's ComponentBase: shared on/off, text and offset settings of chart parts.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float textSize = 10f, xOffset = 5f, yOffset = 5f;
    private int textColor = Color.DKGRAY;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    /** Text size in dp. */
    public float getTextSize() { return textSize; }
    /**
     * Stored as given. MPAndroidChart clamps the size to 6..24 dp and converts it to pixels.
     */
    public void setTextSize(float dp) { textSize = dp; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { textColor = color; }
    public float getXOffset() { return xOffset; }
    public void setXOffset(float dp) { xOffset = dp; }
    public float getYOffset() { return yOffset; }
    public void setYOffset(float dp) { yOffset = dp; }
}
