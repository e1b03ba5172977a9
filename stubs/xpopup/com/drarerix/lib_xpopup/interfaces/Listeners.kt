// Stands in for XPopup's listener interfaces (interfaces package)
package com.drarerix.lib_xpopup.interfaces

import com.drarerix.lib_xpopup.core.BasePopupView
import com.drarerix.lib_xpopup.impl.ImageViewerPopupView

fun interface OnConfirmListener { fun onConfirm() }

fun interface OnCancelListener { fun onCancel() }

fun interface OnInputConfirmListener { fun onConfirm(text: String) }

fun interface OnSelectListener { fun onSelect(position: Int, text: String) }

fun interface OnSrcViewUpdateListener { fun onSrcViewUpdate(popupView: ImageViewerPopupView, position: Int) }

fun interface OnImageViewerLongPressListener { fun onLongPressed(popupView: BasePopupView, position: Int) }

/** Lifecycle hooks of a popup; onBackPressed returning true means the callback handled the back key. */
interface XPopupCallback {
    fun onCreated(popupView: BasePopupView) {}
    fun beforeShow(popupView: BasePopupView) {}
    fun onShow(popupView: BasePopupView) {}
    fun beforeDismiss(popupView: BasePopupView) {}
    fun onDismiss(popupView: BasePopupView) {}
    fun onBackPressed(popupView: BasePopupView): Boolean = false
    fun onClickOutside(popupView: BasePopupView) {}
    // Neither drag nor keyboard tracking exists in this stand-in, so these two are never called.
    fun onDrag(popupView: BasePopupView, value: Int, percent: Float, upOrLeft: Boolean) {}
    fun onKeyBoardStateChanged(popupView: BasePopupView, height: Int) {}
}
