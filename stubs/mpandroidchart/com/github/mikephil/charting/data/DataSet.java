// Stand-in for MPAndroidChart's DataSet: a labelled list of entries with colours and value-text settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class DataSet<T extends Entry> {
    static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() {};

    protected final List<T> mEntries;
    private String label;
    private List<Integer> colors = new ArrayList<>();
    private int valueTextColor = Color.BLACK;
    /**
     * MPAndroidChart's default value text size is 17 dp.
     */
    private float valueTextSize = 9f;
    private ValueFormatter valueFormatter;
    private boolean drawValues = true;

    public DataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
        // MPAndroidChart's default colour is rgb(140, 234, 255).
        colors.add(0xFF5C9EE6);
    }

    public List<T> getEntries() { return mEntries; }
    public int getEntryCount() { return mEntries.size(); }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    /** The first entry at exactly x, or null. */
    public T getEntryForX(float x) {
        for (T e : mEntries) if (e.getX() == x) return e;
        return null;
    }

    public int getColor() { return colors.get(0); }
    /** Colour of entry i; the colours repeat when there are fewer colours than entries. */
    public int getColor(int i) { return colors.get(i % colors.size()); }
    public void setColor(int color) { colors = new ArrayList<>(); colors.add(color); }
    public List<Integer> getColors() { return colors; }

    public void setColors(List<Integer> colors) {
        // A null or empty list is ignored and the list is copied. MPAndroidChart stores the given
        // list as it is.
        if (colors != null && !colors.isEmpty()) this.colors = new ArrayList<>(colors);
    }

    public void setColors(int... colors) {
        List<Integer> l = new ArrayList<>();
        for (int c : colors) l.add(c);
        setColors(l);
    }

    public int getValueTextColor() { return valueTextColor; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public float getValueTextSize() { return valueTextSize; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public ValueFormatter getValueFormatter() { return valueFormatter == null ? DEFAULT_FORMATTER : valueFormatter; }
    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }
    public boolean isDrawValuesEnabled() { return drawValues; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
}
