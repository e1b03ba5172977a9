// Stands in for XPopup's AttachPopupView: content placed next to an anchor view (atView) or a watched touch point
package com.drarerix.lib_xpopup.core

import android.content.Context
import android.view.Gravity
import com.drarerix.lib_xpopup.enums.PopupPosition

open class AttachPopupView(context: Context) : BasePopupView(context) {
    override fun contentGravity() = Gravity.TOP or Gravity.START

    /** Below the anchor, or above it when told so or when the anchor sits in the lower half; kept inside the screen width. */
    override fun placeContent() {
        val a = anchorRect() ?: return
        val c = popupContentView
        val up = when (popupInfo.popupPosition) {
            PopupPosition.Top -> true
            PopupPosition.Bottom -> false
            null -> a.centerY() > height / 2
        }
        val x0 = when {
            popupInfo.isCenterHorizontal -> a.centerX() - c.measuredWidth / 2
            a.left + c.measuredWidth <= width -> a.left
            else -> a.right - c.measuredWidth
        }
        val x = (x0 + popupInfo.offsetX).coerceIn(0, maxOf(0, width - c.measuredWidth))
        val y = if (up) a.top - c.measuredHeight - popupInfo.offsetY else a.bottom + popupInfo.offsetY
        c.translationX = x.toFloat()
        c.translationY = y.toFloat()
        onPlaced(up, a.centerX() - x)
    }

    /** Tells a subclass which side it opened on and where the anchor's centre is, in content coordinates. */
    protected open fun onPlaced(above: Boolean, anchorCenterX: Int) {}
}
