// Stand-in for MPAndroidChart's LineData: the line series of a LineChart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Arrays;
import java.util.List;

public class LineData extends ChartData<LineDataSet> {
    public LineData(ILineDataSet... sets) { this(Arrays.asList(sets)); }

    /**
     * Any ILineDataSet that is not a LineDataSet fails this cast.
     */
    public LineData(List<ILineDataSet> sets) { for (ILineDataSet s : sets) mDataSets.add((LineDataSet) s); }
}
