// Stand-in for CalendarView's MonthView: the month grid base; subclasses draw each day's selection, schemes and text.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public abstract class MonthView extends View {
    protected Paint mCurMonthTextPaint = text(0xFF333333, 15), mOtherMonthTextPaint = text(0xFFCCCCCC, 15),
            mCurMonthLunarTextPaint = text(0xFF999999, 10), mOtherMonthLunarTextPaint = text(0xFFDDDDDD, 10),
            mSchemeTextPaint = text(0xFF333333, 15), mSelectTextPaint = text(0xFF1E6FD9, 15),
            mSelectedLunarTextPaint = text(0xFF1E6FD9, 10), mCurDayTextPaint = text(0xFFE53935, 15),
            mCurDayLunarTextPaint = text(0xFFE53935, 10), mSelectedPaint = fill(0x331E6FD9), mSchemePaint = fill(0xFFFF9800);
    /** Size of one day cell in px. */
    protected int mItemWidth, mItemHeight;
    /** From a cell's top to the baseline of text centred in it. */
    protected float mTextBaseLine;
    CalendarView owner;
    private float downX, downY;

    public MonthView(Context context) { super(context); }

    private Paint text(int color, float dp) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(dp * getResources().getDisplayMetrics().density);
        return p;
    }

    private static Paint fill(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        return p;
    }

    /** Every day can be picked: no range limit is set. */
    protected boolean isInRange(Calendar calendar) { return true; }

    /** Draws the picked day's background; returning true also draws its schemes. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : Math.round(6 * 56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(w, h);
        mItemWidth = w / 7;
        mItemHeight = h / 6;
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (owner == null) return;
        List<Calendar> days = owner.monthDays();
        for (int i = 0; i < days.size(); i++) {
            Calendar c = days.get(i);
            int x = (i % 7) * mItemWidth, y = (i / 7) * mItemHeight;
            boolean hasScheme = c.hasScheme(), selected = c.equals(owner.selected);
            if (selected) {
                if (onDrawSelected(canvas, c, x, y, hasScheme) && hasScheme) onDrawScheme(canvas, c, x, y);
            } else if (hasScheme) {
                onDrawScheme(canvas, c, x, y);
            }
            onDrawText(canvas, c, x, y, hasScheme, selected);
        }
    }

    /** A tap picks the day under it; a sideways swipe turns to the previous or next month. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (owner == null) return false;
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            float dx = e.getX() - downX;
            // This stub turns the month itself on a sideways swipe wider than a fifth of its
            // width. In the library, the month pager that holds these views does the swiping.
            if (Math.abs(dx) > getWidth() / 5f && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                if (owner.scrollable) owner.turnMonth(dx < 0 ? 1 : -1);
            } else if (mItemWidth > 0 && mItemHeight > 0) {
                int col = Math.min(6, (int) (e.getX() / mItemWidth)), row = Math.min(5, (int) (e.getY() / mItemHeight));
                performClick();
                owner.onDayClick(owner.monthDays().get(row * 7 + col));
            }
        }
        return true;
    }
}
