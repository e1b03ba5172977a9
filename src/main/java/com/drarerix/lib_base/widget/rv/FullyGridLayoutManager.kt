/*
 * Lets a grid sit inside a scrolling page. Auto-measure makes it take the full height of its rows,
 * and with scrolling off in both directions it leaves drags to the page.
 */
package com.drarerix.lib_base.widget.rv

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A grid that measures to its full content height (for lists inside a scrolling page) and leaves
 * scrolling to the page around it.
 */
class FullyGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    override fun isAutoMeasureEnabled() = true

    override fun canScrollVertically() = false

    override fun canScrollHorizontally() = false
}
