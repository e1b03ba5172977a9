// Stand-in for MPAndroidChart's BarLineChartBase: axes, grid, labels and the x/y value-to-pixel scaling of line and bar charts.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private float visibleXRangeMaximum = Float.MAX_VALUE, viewStart = -Float.MAX_VALUE;
    /** Content area and value ranges of the last draw. */
    protected final RectF content = new RectF();
    protected float xMin, xMax, visStart, visWidth, yMin, yMax;

    public BarLineChartBase(Context context) { super(context); }

    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }

    /** At most this x range is shown at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        invalidate();
    }

    /** Space left and right of the data in x units (half a bar for bar charts). */
    protected float xPadding() { return 0f; }

    /** Whether the y range always takes in 0. */
    protected boolean yFromZero() { return false; }

    protected abstract void drawData(Canvas canvas);

    protected float px(float x) { return content.left + (x - visStart) / visWidth * content.width(); }

    protected float py(float y) { return content.bottom - (y - yMin) / (yMax - yMin) * content.height(); }

    @Override
    protected void legendItems(List<Integer> colors, List<String> labels) {
        for (DataSet<? extends Entry> s : mData.getDataSets()) {
            colors.add(s.getColor());
            labels.add(s.getLabel());
        }
    }

    private void computeRanges() {
        xMin = xAxis.hasAxisMinimum() ? xAxis.getAxisMinimum() : mData.getXMin() - xPadding();
        xMax = xAxis.hasAxisMaximum() ? xAxis.getAxisMaximum() : mData.getXMax() + xPadding();
        if (xMax <= xMin) { xMin -= 0.5f; xMax = xMin + 1f; }
        visWidth = Math.max(1e-6f, Math.min(visibleXRangeMaximum, xMax - xMin));
        visStart = Math.max(xMin, Math.min(viewStart, xMax - visWidth));
        float lo = mData.getYMin(), hi = mData.getYMax();
        if (yFromZero()) { lo = Math.min(lo, 0f); hi = Math.max(hi, 0f); }
        float span = Math.max(hi - lo, Math.abs(hi) * 0.1f);
        if (span == 0f) span = 1f;
        yMin = axisLeft.hasAxisMinimum() ? axisLeft.getAxisMinimum() : (lo < 0 || !yFromZero() ? lo - span * 0.1f : lo);
        yMax = axisLeft.hasAxisMaximum() ? axisLeft.getAxisMaximum() : hi + span * 0.1f;
        if (yMax <= yMin) yMax = yMin + 1f;
    }

    @Override
    protected boolean drag(float dx) {
        if (content.width() <= 0 || visWidth >= xMax - xMin) return false;
        viewStart = Math.max(xMin, Math.min(visStart - dx / content.width() * visWidth, xMax - visWidth));
        return true;
    }

    private float labelWidth(AxisBase axis, float[] values) {
        text.setTextSize(dp(axis.getTextSize()));
        float w = 0;
        for (float v : values) w = Math.max(w, text.measureText(axis.getValueFormatter().getFormattedValue(v)));
        return w;
    }

    /** A step of 1, 2 or 5 times a power of ten: the nearest to raw, or with down the one at or below it. */
    private static double niceStep(double raw, boolean down) {
        double mag = Math.pow(10, Math.floor(Math.log10(raw))), r = raw / mag;
        if (down) return (r >= 5 ? 5 : r >= 2 ? 2 : 1) * mag;
        return (r >= 7 ? 10 : r >= 3 ? 5 : r >= 1.5 ? 2 : 1) * mag;
    }

    /** Round label values inside the y range, about labelCount of them. */
    private float[] yLabels() {
        double step = niceStep((yMax - yMin) / Math.max(1, axisLeft.getLabelCount() - 1), false);
        int first = (int) Math.ceil(yMin / step - 1e-6), last = (int) Math.floor(yMax / step + 1e-6);
        float[] v = new float[Math.max(0, last - first + 1)];
        for (int i = 0; i < v.length; i++) v[i] = (float) ((first + i) * step);
        return v;
    }

    /** X values that get a label in the visible range: at least labelCount round steps, no finer than the granularity. */
    private float[] xLabels() {
        int n = xAxis.getLabelCount();
        float end = visStart + visWidth;
        if (xAxis.isForceLabelsEnabled()) {
            float[] v = new float[n];
            for (int i = 0; i < n; i++) v[i] = n == 1 ? visStart : visStart + visWidth * i / (n - 1);
            return v;
        }
        float step = (float) niceStep(visWidth / n, true);
        if (xAxis.isGranularityEnabled() && xAxis.getGranularity() > 0)
            step = (float) Math.ceil(step / xAxis.getGranularity() - 1e-4) * xAxis.getGranularity();
        if (step <= 0) step = 1f;
        float first = (float) Math.ceil(visStart / step - 1e-4) * step;
        int count = 0;
        for (float v = first; v <= end + 1e-4f; v += step) count++;
        float[] v = new float[count];
        for (int i = 0; i < count; i++) v[i] = first + i * step;
        return v;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        computeRanges();
        float[] ys = yLabels();
        float gap = dp(4);
        float left = axisLeft.isEnabled() ? labelWidth(axisLeft, ys) + 2 * gap : gap;
        float right = axisRight.isEnabled() ? labelWidth(axisRight, ys) + 2 * gap : gap;
        content.set(area.left + left, area.top + dp(12), area.right - right, area.bottom - gap);
        float[] xs = xLabels();
        if (xAxis.isEnabled()) {
            double rad = Math.toRadians(xAxis.getLabelRotationAngle());
            float band = Math.abs((float) Math.sin(rad)) * labelWidth(xAxis, xs) + text.getTextSize() * 1.3f + gap;
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) content.bottom -= band; else content.top += band;
        }
        if (content.width() <= 0 || content.height() <= 0) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.7f));
        for (float v : ys) {
            float y = py(v);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(0xFFDDDDDD);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            for (YAxis a : new YAxis[]{axisLeft, axisRight}) {
                if (!a.isEnabled()) continue;
                text.setColor(a.getTextColor());
                text.setTextSize(dp(a.getTextSize()));
                text.setTextAlign(a == axisLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(a.getValueFormatter().getFormattedValue(v),
                        a == axisLeft ? content.left - gap : content.right + gap, y + text.getTextSize() / 3, text);
            }
        }
        paint.setColor(0xFF888888);
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        if (xAxis.isEnabled()) drawXAxis(canvas, xs, gap);
        int save = canvas.save();
        if (visWidth < xMax - xMin) canvas.clipRect(content.left, area.top, content.right, content.bottom);
        drawData(canvas);
        canvas.restoreToCount(save);
    }

    private void drawXAxis(Canvas canvas, float[] xs, float gap) {
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float lineY = bottom ? content.bottom : content.top;
        paint.setColor(0xFF888888);
        if (xAxis.isDrawAxisLineEnabled()) canvas.drawLine(content.left, lineY, content.right, lineY, paint);
        float step = xs.length > 1 ? xs[1] - xs[0] : xAxis.getGranularity();
        text.setTextSize(dp(xAxis.getTextSize()));
        text.setColor(xAxis.getTextColor());
        float angle = xAxis.getLabelRotationAngle();
        for (float v : xs) {
            float pos = v + (xAxis.isCenterAxisLabels() ? step / 2 : 0);
            if (pos < visStart - 1e-4f || pos > visStart + visWidth + 1e-4f) continue;
            float x = px(pos);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(0xFFDDDDDD);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            float y = bottom ? lineY + gap + text.getTextSize() : lineY - gap;
            int save = canvas.save();
            if (angle != 0) {
                canvas.rotate(angle, x, y - text.getTextSize() / 2);
                text.setTextAlign(angle > 0 == bottom ? Paint.Align.LEFT : Paint.Align.RIGHT);
            } else {
                text.setTextAlign(Paint.Align.CENTER);
            }
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(v), x, y, text);
            canvas.restoreToCount(save);
        }
    }

    /** Draws the set's value text for an entry above the point (x, y). */
    protected void drawValue(Canvas canvas, DataSet<?> set, Entry e, float x, float y) {
        if (!set.isDrawValuesEnabled()) return;
        text.setTextSize(dp(set.getValueTextSize()));
        text.setColor(set.getValueTextColor());
        text.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), x, y - dp(3), text);
    }

    @Override
    protected float[] markerPoint(Entry e) {
        float x = px(e.getX());
        return x < content.left || x > content.right ? null : new float[]{x, py(e.getY())};
    }
}
