// Stand-in for FlowLayout's TagAdapter: the list behind a TagFlowLayout and the view made for each item.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> data;
    private TagFlowLayout layout;

    /** Keeps this list itself; change it in place and call notifyDataChanged. */
    public TagAdapter(List<T> data) { this.data = data == null ? new ArrayList<>() : data; }

    public int getCount() { return data.size(); }

    public T getItem(int position) { return data.get(position); }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Rebuilds every tag of the layout showing this adapter. */
    public void notifyDataChanged() { if (layout != null) layout.rebuild(); }

    void attach(TagFlowLayout layout) { this.layout = layout; }
}
