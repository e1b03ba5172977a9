// Stand-in for CalendarView's Calendar: one day of the month grid with its lunar text and scheme marks.
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Calendar implements Serializable {
    /** One extra mark of a day: a colour and a text. */
    public static final class Scheme implements Serializable {
        private final int shcemeColor;
        private final String scheme;

        public Scheme(int color, String scheme) { this.shcemeColor = color; this.scheme = scheme; }

        public int getShcemeColor() { return shcemeColor; }
        public String getScheme() { return scheme; }
    }

    private int year, month, day, schemeColor;
    private boolean currentMonth, currentDay;
    private String scheme, lunar;
    private List<Scheme> schemes;

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    /** Month 1 to 12. */
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public int getSchemeColor() { return schemeColor; }
    public void setSchemeColor(int color) { schemeColor = color; }
    public String getScheme() { return scheme; }
    public void setScheme(String scheme) { this.scheme = scheme; }
    public List<Scheme> getSchemes() { return schemes; }
    public void setSchemes(List<Scheme> schemes) { this.schemes = schemes; }

    public void addScheme(int color, String text) {
        if (schemes == null) schemes = new ArrayList<>();
        schemes.add(new Scheme(color, text));
    }

    /** A day has a scheme when it has a scheme text or extra marks. */
    public boolean hasScheme() { return !TextUtils.isEmpty(scheme) || (schemes != null && !schemes.isEmpty()); }

    /** Whether the day belongs to the month the view shows. */
    public boolean isCurrentMonth() { return currentMonth; }
    void setCurrentMonth(boolean b) { currentMonth = b; }
    /** Whether the day is today. */
    public boolean isCurrentDay() { return currentDay; }
    void setCurrentDay(boolean b) { currentDay = b; }

    /** Chinese lunar day ("初五"), or the lunar month's name on its first day. */
    public String getLunar() {
        if (lunar == null) lunar = lunarText(year, month, day);
        return lunar;
    }

    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    static String lunarText(int year, int month, int day) {
        try {
            java.util.Calendar g = java.util.Calendar.getInstance();
            g.clear();
            g.set(year, month - 1, day, 12, 0);
            ChineseCalendar c = new ChineseCalendar(g.getTime());
            int d = c.get(ChineseCalendar.DAY_OF_MONTH);
            if (d == 1) return (c.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + MONTHS[c.get(ChineseCalendar.MONTH)] + "月";
            if (d <= 10) return "初" + DIGITS[d - 1];
            if (d < 20) return "十" + DIGITS[d - 11];
            if (d == 20) return "二十";
            if (d < 30) return "廿" + DIGITS[d - 21];
            return "三十";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Local midnight of the day. */
    public long getTimeInMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && ((Calendar) o).year == year && ((Calendar) o).month == month && ((Calendar) o).day == day;
    }

    @Override
    public int hashCode() { return (year * 100 + month) * 100 + day; }

    /** yyyyMMdd: the key setSchemeDate maps are read by. */
    @Override
    public String toString() { return String.format(Locale.US, "%04d%02d%02d", year, month, day); }
}
