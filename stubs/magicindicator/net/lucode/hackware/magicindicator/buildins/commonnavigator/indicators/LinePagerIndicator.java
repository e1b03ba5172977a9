// Stand-in for MagicIndicator's LinePagerIndicator: a rounded line at the bottom of the strip that slides between titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line is lineWidth wide, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight, lineWidth, roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator(), endInterpolator = new LinearInterpolator();
    private List<Integer> colors = new ArrayList<>(Arrays.asList(Color.WHITE));
    private List<Rect> bounds = new ArrayList<>();
    private int position;
    private float offset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; invalidate(); }
    public float getLineHeight() { return lineHeight; }
    public void setLineHeight(float px) { lineHeight = px; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float px) { lineWidth = px; }
    public float getRoundRadius() { return roundRadius; }
    public void setRoundRadius(float px) { roundRadius = px; }
    /** Eases the line's left end between two titles. */
    public Interpolator getStartInterpolator() { return startInterpolator; }
    public void setStartInterpolator(Interpolator i) { startInterpolator = i == null ? new LinearInterpolator() : i; }
    /** Eases the line's right end between two titles. */
    public Interpolator getEndInterpolator() { return endInterpolator; }
    public void setEndInterpolator(Interpolator i) { endInterpolator = i == null ? new LinearInterpolator() : i; }

    /** Line colour per page, repeating. */
    public void setColors(Integer... colors) {
        if (colors.length > 0) this.colors = new ArrayList<>(Arrays.asList(colors));
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        bounds = titleBounds;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        offset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    private float left(Rect r) { return mode == MODE_EXACTLY ? r.exactCenterX() - lineWidth / 2 : r.left; }

    private float right(Rect r) { return mode == MODE_EXACTLY ? r.exactCenterX() + lineWidth / 2 : r.right; }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bounds.isEmpty()) return;
        Rect cur = bounds.get(Math.min(position, bounds.size() - 1)), next = bounds.get(Math.min(position + 1, bounds.size() - 1));
        float l = left(cur) + (left(next) - left(cur)) * startInterpolator.getInterpolation(offset);
        float r = right(cur) + (right(next) - right(cur)) * endInterpolator.getInterpolation(offset);
        paint.setColor(colors.get(position % colors.size()));
        canvas.drawRoundRect(l, getHeight() - lineHeight, r, getHeight(), roundRadius, roundRadius, paint);
    }
}
