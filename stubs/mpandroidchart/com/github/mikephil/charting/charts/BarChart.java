// Stand-in for MPAndroidChart's BarChart: draws each BarDataSet's entries as bars of the data's bar width.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean fitBars;

    public BarChart(Context context) { super(context); }

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Widens the x range by half a bar on each side so the outer bars show whole. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        invalidate();
    }

    /** Puts the sets' bars side by side per x index, see BarData.groupBars. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (mData == null) return;
        mData.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    @Override
    protected float xPadding() { return fitBars ? mData.getBarWidth() / 2f : 0f; }

    @Override
    protected boolean yFromZero() { return true; }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f, zero = py(Math.max(yMin, Math.min(0f, yMax)));
        List<BarDataSet> sets = mData.getDataSets();
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntries().get(i);
                float y = py(e.getY());
                boolean picked = mHighlight != null && mHighlight.getDataSetIndex() == s && mHighlight.getX() == e.getX();
                paint.setColor(picked ? withAlpha(set.getColor(i), 160) : set.getColor(i));
                canvas.drawRect(px(e.getX() - half), Math.min(y, zero), px(e.getX() + half), Math.max(y, zero), paint);
                drawValue(canvas, set, e, px(e.getX()), Math.min(y, zero));
            }
        }
    }

    /** The bar under the tap's x. */
    @Override
    protected Highlight pick(float x, float y) {
        if (!content.contains(x, y)) return null;
        float half = mData.getBarWidth() / 2f;
        List<BarDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++)
            for (BarEntry e : sets.get(s).getEntries())
                if (x >= px(e.getX() - half) && x <= px(e.getX() + half)) return new Highlight(e.getX(), s, -1);
        return null;
    }
}
