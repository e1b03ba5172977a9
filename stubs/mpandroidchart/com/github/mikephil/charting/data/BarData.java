// Stand-in for MPAndroidChart's BarData: the bar series of a BarChart, their bar width and grouping.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;
import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(IBarDataSet... sets) { this(Arrays.asList(sets)); }

    /**
     * Any IBarDataSet that is not a BarDataSet fails this cast.
     */
    public BarData(List<IBarDataSet> sets) { for (IBarDataSet s : sets) mDataSets.add((BarDataSet) s); }

    public float getBarWidth() { return barWidth; }
    public void setBarWidth(float width) { barWidth = width; }

    /**
     * Places the i-th entry of every set side by side in group i: each group is
     * sets × (barWidth + barSpace) + groupSpace wide, the groups follow each other from fromX.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // With fewer than two sets this still lays the bars out, whereas MPAndroidChart throws.
        int n = 0;
        for (BarDataSet s : mDataSets) n = Math.max(n, s.getEntryCount());
        float x = fromX;
        for (int i = 0; i < n; i++) {
            x += groupSpace / 2f;
            for (BarDataSet s : mDataSets) {
                x += barSpace / 2f;
                if (i < s.getEntryCount()) s.getEntries().get(i).setX(x + barWidth / 2f);
                x += barWidth + barSpace / 2f;
            }
            x += groupSpace / 2f;
        }
    }
}
