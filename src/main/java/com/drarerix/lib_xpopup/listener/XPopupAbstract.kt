package com.drarerix.lib_xpopup.listener

import com.drarerix.lib_xpopup.core.BasePopupView

abstract class XPopupAbstract {
    open fun onCreated(popupView: BasePopupView) {}
    open fun onDismiss(popupView: BasePopupView) {}
}
