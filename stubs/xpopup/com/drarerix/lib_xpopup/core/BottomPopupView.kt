// Stands in for XPopup's BottomPopupView: content across the bottom of the screen
package com.drarerix.lib_xpopup.core

import android.content.Context
import android.view.Gravity

open class BottomPopupView(context: Context) : BasePopupView(context) {
    override fun contentGravity() = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    override fun defaultWidth() = LayoutParams.MATCH_PARENT
}
