// Stand-in for MPAndroidChart's ChartData: the data sets a chart shows, with their value ranges.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public class ChartData<S extends DataSet<? extends Entry>> {
    protected final List<S> mDataSets = new ArrayList<>();

    public List<S> getDataSets() { return mDataSets; }
    public int getDataSetCount() { return mDataSets.size(); }

    public int getEntryCount() {
        int n = 0;
        for (S s : mDataSets) n += s.getEntryCount();
        return n;
    }

    /** The entry of the highlight's data set at exactly its x, or null. */
    public Entry getEntryForHighlight(Highlight h) {
        if (h == null || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= mDataSets.size()) return null;
        // Only an entry at exactly x matches here; MPAndroidChart looks up the entry closest to x.
        return mDataSets.get(h.getDataSetIndex()).getEntryForX(h.getX());
    }

    private float bound(boolean x, boolean max) {
        float r = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (S s : mDataSets)
            for (Entry e : s.getEntries()) {
                float v = x ? e.getX() : e.getY();
                r = max ? Math.max(r, v) : Math.min(r, v);
            }
        return getEntryCount() == 0 ? 0f : r;
    }

    public float getXMin() { return bound(true, false); }
    public float getXMax() { return bound(true, true); }
    public float getYMin() { return bound(false, false); }
    public float getYMax() { return bound(false, true); }

    public void setValueFormatter(ValueFormatter f) { for (S s : mDataSets) s.setValueFormatter(f); }
    public void setValueTextSize(float size) { for (S s : mDataSets) s.setValueTextSize(size); }
    public void setValueTextColor(int color) { for (S s : mDataSets) s.setValueTextColor(color); }
}
