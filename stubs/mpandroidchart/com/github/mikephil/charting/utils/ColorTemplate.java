// Stand-in for MPAndroidChart's ColorTemplate: named colour palettes for data sets.
package com.github.mikephil.charting.utils;

public final class ColorTemplate {
    private ColorTemplate() {}

    public static final int[] PASTEL_COLORS = {0xFF7FB3D5, 0xFFF5B7B1, 0xFFA9DFBF, 0xFFF9E79F, 0xFFD7BDE2};
    public static final int[] COLORFUL_COLORS = {0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFDD835, 0xFF8E24AA};
    public static final int[] MATERIAL_COLORS = {0xFF26A69A, 0xFFFF7043, 0xFF5C6BC0, 0xFFFFCA28, 0xFF78909C};
    public static final int[] VORDIPLOM_COLORS = {0xFF9CCC65, 0xFF4FC3F7, 0xFFFFB74D, 0xFFBA68C8, 0xFFE57373};
}
