// Stand-in for MPAndroidChart's MarkerView: a layout drawn over the chart at the picked value.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Called with the picked entry before each draw; subclasses fill their views, then call this to re-measure. */
    public void refreshContent(Entry e, Highlight highlight) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Shift from the point to the marker's top left corner. */
    public MPPointF getOffset() { return new MPPointF(0f, 0f); }

    /** Draws the marker at the point (posX, posY) moved by the offset, kept inside the chart of the given size. */
    public void draw(Canvas canvas, float posX, float posY, int chartWidth, int chartHeight) {
        MPPointF o = getOffset();
        float x = Math.max(0, Math.min(posX + o.x, chartWidth - getWidth()));
        float y = Math.max(0, Math.min(posY + o.y, chartHeight - getHeight()));
        int save = canvas.save();
        canvas.translate(x, y);
        draw(canvas);
        canvas.restoreToCount(save);
    }
}
