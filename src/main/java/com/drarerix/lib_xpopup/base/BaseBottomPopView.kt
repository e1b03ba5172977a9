package com.drarerix.lib_xpopup.base

import android.content.Context
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.BottomPopupView

/** The project's bottom sheets: a subclass gives its layout and wiring, and showPopView() shows it. */
abstract class BaseBottomPopView(context: Context) : BottomPopupView(context) {
    fun showPopView() {
        XPopup.Builder(context).asCustom(this).show()
    }
}
