// Stand-in for CalendarView's CalendarView: a week bar over a month grid, with day selection, month swiping and scheme marks.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        /** isClick is true for a tapped day of the shown month, false when a month change or scroll picked the day. */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private final MonthView monthView;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener listener;
    private int year, month;
    Calendar selected;
    boolean scrollable = true;

    public CalendarView(Context context) { this(context, null); }

    /** The grid's class comes from the layout's month_view attribute (a MonthView subclass with a Context constructor). */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout week = new LinearLayout(context);
        for (String d : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView t = new TextView(context);
            t.setText(d);
            t.setGravity(Gravity.CENTER);
            t.setTextSize(12);
            t.setPadding(0, 12, 0, 12);
            week.addView(t, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        String cls = null;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++)
            if ("month_view".equals(attrs.getAttributeName(i))) cls = attrs.getAttributeValue(i);
        MonthView v;
        try {
            v = cls == null || cls.isEmpty() ? new PlainMonthView(context)
                    : (MonthView) Class.forName(cls).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("month_view " + cls, e);
        }
        monthView = v;
        monthView.owner = this;
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar today = today();
        year = today.getYear();
        month = today.getMonth();
        selected = today;
    }

    private static Calendar day(int y, int m, int d) {
        Calendar c = new Calendar();
        c.setYear(y);
        c.setMonth(m);
        c.setDay(d);
        return c;
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /** The 42 days of the shown month's grid, Sunday first, with their flags and scheme marks. */
    List<Calendar> monthDays() {
        java.util.Calendar g = java.util.Calendar.getInstance();
        g.clear();
        g.set(year, month - 1, 1);
        g.add(java.util.Calendar.DAY_OF_MONTH, -(g.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        Calendar today = today();
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < 42; i++, g.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
            Calendar c = day(g.get(java.util.Calendar.YEAR), g.get(java.util.Calendar.MONTH) + 1, g.get(java.util.Calendar.DAY_OF_MONTH));
            c.setCurrentMonth(c.getMonth() == month);
            c.setCurrentDay(c.equals(today));
            Calendar mark = schemes.get(c.toString());
            if (mark != null) {
                c.setScheme(mark.getScheme());
                c.setSchemeColor(mark.getSchemeColor());
                c.setSchemes(mark.getSchemes());
            }
            days.add(c);
        }
        return days;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener l) { listener = l; }

    /** Marks days; the map is keyed by each day's toString(). */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        if (map != null) schemes.putAll(map);
        monthView.invalidate();
    }

    public void clearSchemeDate() {
        schemes.clear();
        monthView.invalidate();
    }

    /** Whether swiping the grid turns the month. */
    public void setMonthViewScrollable(boolean b) { scrollable = b; }

    /** Shows the day's month and picks the day. */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        // smoothScroll is ignored in this stub, unlike CalendarView, where true animates the
        // change to that month.
        this.year = year;
        this.month = month;
        select(day(year, month, day), false);
    }

    /** Turns the shown month by delta; today is picked in today's month, else the 1st. */
    void turnMonth(int delta) {
        int m = year * 12 + month - 1 + delta;
        year = m / 12;
        month = m % 12 + 1;
        Calendar today = today();
        select(today.getYear() == year && today.getMonth() == month ? today : day(year, month, 1), false);
    }

    /** A day of another month turns to that month first, which reports like a month change. */
    void onDayClick(Calendar c) {
        boolean other = c.getMonth() != month || c.getYear() != year;
        year = c.getYear();
        month = c.getMonth();
        select(day(c.getYear(), c.getMonth(), c.getDay()), !other);
    }

    private void select(Calendar c, boolean isClick) {
        for (Calendar d : monthDays()) if (d.equals(c)) c = d;
        selected = c;
        monthView.invalidate();
        if (listener != null) listener.onCalendarSelect(c, isClick);
    }

    /** The grid used when the layout names no month_view: day number, lunar text, a dot and the scheme text. */
    private static final class PlainMonthView extends MonthView {
        PlainMonthView(Context context) { super(context); }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f - 4, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            int color = calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : 0xFFFF9800;
            mSchemePaint.setColor(color);
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight * 7 / 8f, mItemHeight / 16f, mSchemePaint);
            if (calendar.getScheme() == null || calendar.getScheme().isEmpty()) return;
            Paint p = new Paint(mCurMonthLunarTextPaint);
            p.setColor(color);
            canvas.drawText(calendar.getScheme(), x + mItemWidth * 5 / 6f, y + mItemHeight / 4f, p);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            float cx = x + mItemWidth / 2f;
            Paint day = isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                    : !calendar.isCurrentMonth() ? mOtherMonthTextPaint : hasScheme ? mSchemeTextPaint : mCurMonthTextPaint;
            canvas.drawText(String.valueOf(calendar.getDay()), cx, y + mTextBaseLine - mItemHeight / 6f, day);
            canvas.drawText(calendar.getLunar(), cx, y + mTextBaseLine + mItemHeight / 6f,
                    isSelected ? mSelectedLunarTextPaint : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }
}
