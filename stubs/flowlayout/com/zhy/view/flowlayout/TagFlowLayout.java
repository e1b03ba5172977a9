// Stand-in for FlowLayout's TagFlowLayout: a FlowLayout whose tags come from a TagAdapter and report taps.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {
    public interface OnTagClickListener {
        /** Returns whether the tap was handled. */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) { super(context); }

    public TagFlowLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public TagAdapter getAdapter() { return adapter; }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) adapter.attach(this);
        rebuild();
    }

    public void setOnTagClickListener(OnTagClickListener l) { onTagClickListener = l; }

    /** Replaces the children with one fresh view per adapter item; a view without layout params gets 5 dp margins. */
    void rebuild() {
        removeAllViews();
        if (adapter == null) return;
        int m = Math.round(5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = view(adapter, i);
            if (v.getLayoutParams() == null) {
                MarginLayoutParams lp = (MarginLayoutParams) generateDefaultLayoutParams();
                lp.setMargins(m, m, m, m);
                v.setLayoutParams(lp);
            }
            final int position = i;
            // The listener gets the adapter's own view. The library wraps each tag in a checkable
            // TagView, passes that wrapper instead, and toggles its selection on a tap.
            v.setOnClickListener(c -> {
                if (onTagClickListener != null) onTagClickListener.onTagClick(c, position, this);
            });
            addView(v);
        }
    }

    private <T> View view(TagAdapter<T> a, int i) { return a.getView(this, i, a.getItem(i)); }
}
