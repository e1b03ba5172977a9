// Stand-in for MPAndroidChart's PieData: the one slice set of a PieChart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet set) { mDataSets.add(set); }

    public PieDataSet getDataSet() { return mDataSets.get(0); }

    /** A pie highlight's x is the slice index. */
    @Override
    public Entry getEntryForHighlight(Highlight h) {
        int i = h == null ? -1 : (int) h.getX();
        return i >= 0 && i < getDataSet().getEntryCount() ? getDataSet().getEntries().get(i) : null;
    }
}
