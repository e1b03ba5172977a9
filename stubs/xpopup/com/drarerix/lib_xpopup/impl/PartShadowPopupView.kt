// Stands in for XPopup's PartShadowPopupView: a full-width drop-down under its anchor view, shading only the screen below the anchor
package com.drarerix.lib_xpopup.impl

import android.content.Context
import android.view.Gravity
import com.drarerix.lib_xpopup.core.BasePopupView

open class PartShadowPopupView(context: Context) : BasePopupView(context) {
    override fun contentGravity() = Gravity.TOP
    override fun defaultWidth() = LayoutParams.MATCH_PARENT

    override fun placeContent() {
        val a = anchorRect() ?: return
        shadowTop = a.bottom
        popupContentView.translationY = a.bottom.toFloat()
    }
}
