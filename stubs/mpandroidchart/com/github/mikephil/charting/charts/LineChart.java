// Stand-in for MPAndroidChart's LineChart: draws each LineDataSet as a (straight or smoothed) line with points and fill.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * The highlight line is a fixed grey and vertical only, and the circle hole is always white.
 * MPAndroidChart instead draws both highlight lines in the set's highlight colour, and lets the
 * set choose its hole colour, which defaults to white.
 */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) { super(context); }

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> es = set.getEntries();
            if (es.isEmpty()) continue;
            Path line = new Path();
            line.moveTo(px(es.get(0).getX()), py(es.get(0).getY()));
            float k = set.getCubicIntensity();
            for (int i = 1; i < es.size(); i++) {
                float x = px(es.get(i).getX()), y = py(es.get(i).getY());
                if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    Entry a = es.get(Math.max(i - 2, 0)), b = es.get(i - 1), c = es.get(Math.min(i + 1, es.size() - 1));
                    float bx = px(b.getX()), by = py(b.getY());
                    line.cubicTo(bx + (x - px(a.getX())) * k, by + (y - py(a.getY())) * k,
                            x - (px(c.getX()) - bx) * k, y - (py(c.getY()) - by) * k, x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                float base = py(Math.max(yMin, Math.min(0f, yMax)));
                fill.lineTo(px(es.get(es.size() - 1).getX()), base);
                fill.lineTo(px(es.get(0).getX()), base);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(withAlpha(set.getFillColor(), set.getFillAlpha()));
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : es) {
                float x = px(e.getX()), y = py(e.getY());
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
                    if (set.isDrawCircleHoleEnabled() && set.getCircleHoleRadius() < set.getCircleRadius()) {
                        // White is fixed here: this stub's LineDataSet has no circle hole colour
                        // setting.
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, dp(set.getCircleHoleRadius()), paint);
                    }
                }
                drawValue(canvas, set, e, x, y - dp(set.getCircleRadius()));
            }
        }
        if (mHighlight != null) {
            float x = px(mHighlight.getX());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(0xFF888888);
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }

    /** The point nearest to the tap in x (then in y) over all sets. */
    @Override
    protected Highlight pick(float x, float y) {
        if (!content.contains(x, y)) return null;
        Highlight best = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        List<LineDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++)
            for (Entry e : sets.get(s).getEntries()) {
                float dx = Math.abs(px(e.getX()) - x), dy = Math.abs(py(e.getY()) - y);
                if (dx < bestDx - 0.5f || (dx <= bestDx + 0.5f && dy < bestDy)) {
                    bestDx = dx; bestDy = dy;
                    best = new Highlight(e.getX(), s, -1);
                }
            }
        return best;
    }
}
