// Stand-in for MagicIndicator's CommonNavigatorAdapter: the number of tabs and the title and indicator views.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public abstract class CommonNavigatorAdapter {
    /**
     * This stub holds one navigator. The library's adapter keeps a DataSetObservable, so several
     * observers can register.
     */
    private CommonNavigator navigator;

    public abstract int getCount();

    /** A View that implements IPagerTitleView. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** A View that implements IPagerIndicator, or null for none. */
    public abstract IPagerIndicator getIndicator(Context context);

    /** Rebuilds the titles of the navigator showing this adapter. */
    public void notifyDataSetChanged() { if (navigator != null) navigator.build(); }

    /** Called by the navigator this adapter is set on. */
    public void attach(CommonNavigator navigator) { this.navigator = navigator; }
}
