// Stands in for XPopup's FullScreenPopupView: content filling the whole window
package com.drarerix.lib_xpopup.impl

import android.content.Context
import com.drarerix.lib_xpopup.core.BasePopupView

open class FullScreenPopupView(context: Context) : BasePopupView(context) {
    override fun defaultWidth() = LayoutParams.MATCH_PARENT
    override fun defaultHeight() = LayoutParams.MATCH_PARENT
}
