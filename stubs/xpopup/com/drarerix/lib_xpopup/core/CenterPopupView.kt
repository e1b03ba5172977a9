// Stands in for XPopup's CenterPopupView: content centred over a shade, at most 80% of the screen width unless told otherwise
package com.drarerix.lib_xpopup.core

import android.content.Context

open class CenterPopupView(context: Context) : BasePopupView(context) {
    override fun getMaxWidth(): Int = if (popupInfo.maxWidth > 0) popupInfo.maxWidth else (resources.displayMetrics.widthPixels * 0.8f).toInt()
}
