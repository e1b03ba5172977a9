// Stand-in for MPAndroidChart's PieChart: draws the PieDataSet as slices from the top, clockwise, with hole, centre text and values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean usePercentValues, drawHole = true, drawEntryLabels = true, drawCenterText = true;
    private int holeColor = Color.WHITE, transparentCircleColor = 0x64FFFFFF, centerTextColor = Color.BLACK;
    private float holeRadius = 50f, transparentCircleRadius = 55f, centerTextSize = 12f;
    private CharSequence centerText = "";
    private float cx, cy, radius;

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Values are shown as each slice's percent share of the total. */
    public void setUsePercentValues(boolean b) { usePercentValues = b; }
    public void setDrawHoleEnabled(boolean b) { drawHole = b; }
    public void setHoleColor(int c) { holeColor = c; }
    /** Hole radius in percent of the pie radius. */
    public float getHoleRadius() { return holeRadius; }
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }
    public void setTransparentCircleColor(int c) { transparentCircleColor = c; }
    public void setDrawEntryLabels(boolean b) { drawEntryLabels = b; }
    public void setDrawCenterText(boolean b) { drawCenterText = b; }
    public CharSequence getCenterText() { return centerText; }
    public void setCenterText(CharSequence t) { centerText = t == null ? "" : t; }
    public void setCenterTextSize(float dp) { centerTextSize = dp; }
    public void setCenterTextColor(int c) { centerTextColor = c; }

    @Override
    protected void legendItems(List<Integer> colors, List<String> labels) {
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            colors.add(set.getColor(i));
            labels.add(set.getEntries().get(i).getLabel());
        }
    }

    private float total() {
        float t = 0;
        for (PieEntry e : mData.getDataSet().getEntries()) t += Math.abs(e.getY());
        return t;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = mData.getDataSet();
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE && set.isDrawValuesEnabled();
        cx = area.centerX();
        cy = area.centerY();
        radius = Math.min(area.width(), area.height()) / 2f - dp(set.getSelectionShift());
        if (outside) radius /= 1f + set.getValueLinePart1Length() + 0.15f;
        if (radius <= 0) return;
        float total = total(), start = -90f;
        List<PieEntry> es = set.getEntries();
        for (int i = 0; i < es.size() && total > 0; i++) {
            float sweep = Math.abs(es.get(i).getY()) / total * 360f;
            float r = radius + (mHighlight != null && (int) mHighlight.getX() == i ? dp(set.getSelectionShift()) : 0);
            RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            // Gaps are faked by stroking each slice's outline in the hole colour. MPAndroidChart
            // instead cuts the gaps out of the slice shapes, so they show what lies behind the
            // pie.
            if (set.getSliceSpace() > 0 && es.size() > 1) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(set.getSliceSpace()));
                paint.setColor(holeColor);
                canvas.drawArc(oval, start, sweep, true, paint);
            }
            start += sweep;
        }
        paint.setStyle(Paint.Style.FILL);
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        if (drawCenterText && centerText.length() > 0) {
            text.setTextSize(dp(centerTextSize));
            text.setColor(centerTextColor);
            text.setTextAlign(Paint.Align.CENTER);
            String[] lines = centerText.toString().split("\n");
            float y = cy - (lines.length - 1) * text.getTextSize() * 0.6f + text.getTextSize() / 3;
            for (String l : lines) { canvas.drawText(l, cx, y, text); y += text.getTextSize() * 1.2f; }
        }
        start = -90f;
        for (int i = 0; i < es.size() && total > 0; i++) {
            PieEntry e = es.get(i);
            float sweep = Math.abs(e.getY()) / total * 360f;
            double mid = Math.toRadians(start + sweep / 2);
            start += sweep;
            float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
            float inner = drawHole ? (radius + radius * holeRadius / 100f) / 2f : radius * 0.65f;
            if (drawEntryLabels && e.getLabel() != null) {
                // Entry labels use a fixed 10 dp white text here. MPAndroidChart's default is 13
                // dp white, and it can be changed.
                text.setTextSize(dp(10));
                text.setColor(Color.WHITE);
                text.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(e.getLabel(), cx + cos * inner, cy + sin * inner + (outside ? 0 : text.getTextSize()), text);
            }
            if (!set.isDrawValuesEnabled()) continue;
            String label = set.getValueFormatter().getPieLabel(usePercentValues ? Math.abs(e.getY()) / total * 100f : e.getY(), e);
            text.setTextSize(dp(set.getValueTextSize()));
            text.setColor(set.getValueTextColor());
            if (!outside) {
                text.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, cx + cos * inner, cy + sin * inner, text);
                continue;
            }
            float r1 = radius * (1f + set.getValueLinePart1Length() * 0.5f), x1 = cx + cos * r1, y1 = cy + sin * r1;
            float x2 = x1 + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length() * 0.5f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getValueLineWidth()));
            paint.setColor(set.getValueLineColor());
            canvas.drawLine(cx + cos * radius, cy + sin * radius, x1, y1, paint);
            canvas.drawLine(x1, y1, x2, y1, paint);
            text.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(label, x2 + (cos >= 0 ? dp(2) : -dp(2)), y1 + text.getTextSize() / 3, text);
        }
    }

    /** The slice under the tap; the hole and the outside pick nothing. */
    @Override
    protected Highlight pick(float x, float y) {
        float total = total();
        double d = Math.hypot(x - cx, y - cy);
        if (total <= 0 || d > radius || (drawHole && d < radius * holeRadius / 100f)) return null;
        double angle = (Math.toDegrees(Math.atan2(y - cy, x - cx)) + 90 + 360) % 360;
        float start = 0;
        List<PieEntry> es = mData.getDataSet().getEntries();
        for (int i = 0; i < es.size(); i++) {
            start += Math.abs(es.get(i).getY()) / total * 360f;
            if (angle <= start) return new Highlight(i, 0, -1);
        }
        return null;
    }
}
