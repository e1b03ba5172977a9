package com.drarerix.lib_xpopup.base

import android.content.Context
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.CenterPopupView

/** The project's centred dialogs: a subclass gives its layout and wiring, and showPopView() shows it. */
abstract class BaseCenterPopView(context: Context) : CenterPopupView(context) {
    fun showPopView() {
        XPopup.Builder(context).asCustom(this).show()
    }
}
