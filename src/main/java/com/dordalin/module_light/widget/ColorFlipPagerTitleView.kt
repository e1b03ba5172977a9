/*
 * Overrides only the indicator callbacks. onLeave and onEnter choose between mNormalColor and
 * mSelectedColor at the 0.5 mark. For example, an entering page at 0.4 still shows the normal
 * colour, and at 0.5 it shows the selected one.
 */
package com.dordalin.module_light.widget

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * A tab title whose colour flips halfway through a page change: the selected colour once more than
 * half of its page has come in, the normal colour once more than half has gone.
 */
class ColorFlipPagerTitleView(context: Context) : SimplePagerTitleView(context) {

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) =
        setTextColor(if (leavePercent >= 0.5f) mNormalColor else mSelectedColor)

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) =
        setTextColor(if (enterPercent >= 0.5f) mSelectedColor else mNormalColor)

    /**
     * Left empty, as is onDeselected, so the colour comes from onEnter and onLeave during the
     * swipe.
     */
    override fun onSelected(index: Int, totalCount: Int) {}

    override fun onDeselected(index: Int, totalCount: Int) {}
}
