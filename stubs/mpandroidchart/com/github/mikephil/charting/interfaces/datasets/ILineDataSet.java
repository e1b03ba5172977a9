// Stand-in for MPAndroidChart's ILineDataSet: the type line data is built from (LineDataSet).
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {}
