/*
 * Keeps a second view's scroll position equal to this one's; setmSyncView sets the partner, or
 * clears it when given null.
 */
package com.drarerix.lib_customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView

/**
 * A HorizontalScrollView that scrolls its sync view to the same position whenever it scrolls
 * (two of them synced to each other scroll together).
 */
class MySyncHorizontalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {
    private var mSyncView: View? = null

    fun setmSyncView(view: View?) {
        mSyncView = view
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // View.scrollTo does nothing when the position is already equal, so two views synced to
        // each other stop after one round.
        mSyncView?.scrollTo(l, t)
    }
}
