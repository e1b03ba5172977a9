// Stand-in for MagicIndicator's CommonNavigator: a horizontally scrolling strip of adapter titles with an indicator over them.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter adapter;
    private float scrollPivotX = 0.5f;
    private HorizontalScrollView scroll;
    private LinearLayout titles;
    private IPagerIndicator indicator;
    private int selected;

    public CommonNavigator(Context context) { super(context); }

    public CommonNavigatorAdapter getAdapter() { return adapter; }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) adapter.attach(this);
        if (scroll != null) build();
    }

    /** Where in the strip's width the selected title is scrolled to, 0 (left) to 1 (right). */
    public float getScrollPivotX() { return scrollPivotX; }
    public void setScrollPivotX(float pivot) { scrollPivotX = pivot; }

    /** (Re)creates the titles and the indicator from the adapter and shows the selected one. */
    public void build() {
        removeAllViews();
        Context c = getContext();
        scroll = new HorizontalScrollView(c);
        scroll.setHorizontalScrollBarEnabled(false);
        scroll.setFillViewport(true);
        FrameLayout box = new FrameLayout(c);
        titles = new LinearLayout(c);
        titles.setGravity(Gravity.CENTER_VERTICAL);
        box.addView(titles, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        int n = adapter == null ? 0 : adapter.getCount();
        // Titles always wrap their content in this stub. The library's adjust mode, which splits
        // the width evenly among the titles, is absent.
        for (int i = 0; i < n; i++)
            titles.addView((View) adapter.getTitleView(c, i), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicator = adapter == null ? null : adapter.getIndicator(c);
        if (indicator != null) box.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scroll.addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titles.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (indicator == null) return;
            List<Rect> bounds = new ArrayList<>();
            for (int i = 0; i < titles.getChildCount(); i++) {
                View tv = titles.getChildAt(i);
                bounds.add(new Rect(tv.getLeft(), tv.getTop(), tv.getRight(), tv.getBottom()));
            }
            indicator.onPositionDataProvide(bounds);
            scrollToSelected();
        });
        selected = Math.max(0, Math.min(selected, n - 1));
        if (n > 0) onPageSelected(selected);
    }

    private IPagerTitleView title(int i) { return (IPagerTitleView) titles.getChildAt(i); }

    /** Titles at rest on page p: p fully entered, the others fully left. */
    private void settle(int p) {
        int n = titles.getChildCount();
        for (int i = 0; i < n; i++) {
            if (i == p) title(i).onEnter(i, n, 1f, true); else title(i).onLeave(i, n, 1f, true);
        }
    }

    private void scrollToSelected() {
        if (scroll == null || selected >= titles.getChildCount()) return;
        View t = titles.getChildAt(selected);
        // This stub jumps straight to the new scroll position. The library's navigator scrolls
        // smoothly by default.
        scroll.scrollTo(Math.max(0, (int) ((t.getLeft() + t.getRight()) / 2f - scroll.getWidth() * scrollPivotX)), 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titles == null) return;
        int n = titles.getChildCount();
        if (positionOffset == 0f) {
            if (position < n) settle(position);
        } else {
            // leftToRight is always true in this stub. The library passes the actual direction of
            // the swipe to onLeave and onEnter.
            for (int i = 0; i < n; i++) {
                if (i == position) title(i).onLeave(i, n, positionOffset, true);
                else if (i == position + 1) title(i).onEnter(i, n, positionOffset, true);
                else title(i).onLeave(i, n, 1f, true);
            }
        }
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void onPageSelected(int position) {
        if (titles == null || position < 0 || position >= titles.getChildCount()) return;
        selected = position;
        int n = titles.getChildCount();
        for (int i = 0; i < n; i++) {
            if (i == position) title(i).onSelected(i, n); else title(i).onDeselected(i, n);
        }
        settle(position);
        if (indicator != null) indicator.onPageSelected(position);
        scrollToSelected();
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) indicator.onPageScrollStateChanged(state);
    }
}
