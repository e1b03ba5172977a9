// Stands in for XPopup's XPopup.Builder: collects popup options and builds custom, confirm, input, list and image-viewer popups
package com.drarerix.lib_xpopup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.drarerix.lib_xpopup.core.BasePopupView
import com.drarerix.lib_xpopup.core.PopupInfo
import com.drarerix.lib_xpopup.enums.PopupAnimation
import com.drarerix.lib_xpopup.enums.PopupPosition
import com.drarerix.lib_xpopup.impl.AttachListPopupView
import com.drarerix.lib_xpopup.impl.BottomListPopupView
import com.drarerix.lib_xpopup.impl.CenterListPopupView
import com.drarerix.lib_xpopup.impl.ConfirmPopupView
import com.drarerix.lib_xpopup.impl.ImageViewerPopupView
import com.drarerix.lib_xpopup.impl.InputConfirmPopupView
import com.drarerix.lib_xpopup.interfaces.OnCancelListener
import com.drarerix.lib_xpopup.interfaces.OnConfirmListener
import com.drarerix.lib_xpopup.interfaces.OnImageViewerLongPressListener
import com.drarerix.lib_xpopup.interfaces.OnInputConfirmListener
import com.drarerix.lib_xpopup.interfaces.OnSelectListener
import com.drarerix.lib_xpopup.interfaces.OnSrcViewUpdateListener
import com.drarerix.lib_xpopup.interfaces.XPopupCallback
import com.drarerix.lib_xpopup.util.SmartGlideImageLoader

class XPopup private constructor() {

    class Builder(private val context: Context?) {
        private val info = PopupInfo()
        private fun ctx() = requireNotNull(context) { "XPopup needs a context" }

        fun hasShadowBg(b: Boolean) = apply { info.hasShadowBg = b }
        fun dismissOnTouchOutside(b: Boolean) = apply { info.dismissOnTouchOutside = b }
        fun dismissOnBackPressed(b: Boolean) = apply { info.dismissOnBackPressed = b }
        fun isTouchThrough(b: Boolean) = apply { info.isTouchThrough = b }
        /**
         * In this stub isClickThrough sets the same flag as isTouchThrough, so a popup built with
         * it lets touches outside its content fall through to the views below and reports the
         * outside click on the down event. XPopup keeps click-through as a separate option.
         */
        fun isClickThrough(b: Boolean) = apply { info.isTouchThrough = b }
        fun autoFocusEditText(b: Boolean) = apply { info.autoFocusEditText = b }
        fun autoOpenSoftInput(b: Boolean) = apply { info.autoOpenSoftInput = b }
        fun isCenterHorizontal(b: Boolean) = apply { info.isCenterHorizontal = b }
        fun atView(v: View?) = apply { info.atView = v }
        fun popupPosition(p: PopupPosition?) = apply { info.popupPosition = p }
        fun popupAnimation(a: PopupAnimation?) = apply { info.popupAnimation = a }
        fun offsetX(x: Int) = apply { info.offsetX = x }
        fun offsetY(y: Int) = apply { info.offsetY = y }
        fun maxWidth(w: Int) = apply { info.maxWidth = w }
        fun maxHeight(h: Int) = apply { info.maxHeight = h }
        fun popupWidth(w: Int) = apply { info.popupWidth = w }
        fun popupHeight(h: Int) = apply { info.popupHeight = h }
        fun setPopupCallback(c: XPopupCallback?) = apply { info.xPopupCallback = c }

        // These concern animation, dragging, dialog-versus-view hosting, keyboard shifting, the status bar
        // and freeing the popup after dismiss; this stand-in always shows a popup as a plain view over the
        // window and keeps its views for the next show, so they change nothing.
        fun isDestroyOnDismiss(b: Boolean) = this
        fun isViewMode(b: Boolean) = this
        fun enableDrag(b: Boolean) = this
        fun moveUpToKeyboard(b: Boolean) = this
        fun isCoverSoftInput(b: Boolean) = this
        fun isLightStatusBar(b: Boolean) = this
        fun hasStatusBar(b: Boolean) = this

        /** Remembers where the view was last touched, so an attached popup built later opens at that point. */
        @SuppressLint("ClickableViewAccessibility")
        fun watchView(v: View) = apply {
            v.setOnTouchListener { _, e ->
                if (e.actionMasked == MotionEvent.ACTION_DOWN) info.touchPoint = PointF(e.rawX, e.rawY)
                false
            }
        }

        fun asCustom(popupView: BasePopupView): BasePopupView = popupView.also { it.popupInfo = info }

        fun asConfirm(
            title: CharSequence?, content: CharSequence?, cancelBtnText: CharSequence?, confirmBtnText: CharSequence?,
            confirmListener: OnConfirmListener?, cancelListener: OnCancelListener?, isHideCancel: Boolean
        ) = ConfirmPopupView(ctx(), title, content, cancelBtnText, confirmBtnText, isHideCancel).also {
            it.confirmListener = confirmListener
            it.cancelListener = cancelListener
            it.popupInfo = info
        }

        fun asInputConfirm(title: CharSequence?, content: CharSequence?, inputContent: CharSequence?, hint: CharSequence?, confirmListener: OnInputConfirmListener?) =
            asInputConfirm(title, content, inputContent, hint, null, confirmListener, null, 0)

        /** bindLayoutId (a replacement layout) is not supported; callers pass 0. */
        fun asInputConfirm(
            title: CharSequence?, content: CharSequence?, inputContent: CharSequence?, hint: CharSequence?, mustFillTip: String?,
            confirmListener: OnInputConfirmListener?, cancelListener: OnCancelListener?, bindLayoutId: Int
        ) = InputConfirmPopupView(ctx(), title, content, inputContent, hint, mustFillTip).also {
            it.inputConfirmListener = confirmListener
            it.cancelListener = cancelListener
            it.popupInfo = info
        }

        fun asAttachList(data: Array<String>, iconIds: IntArray?, listener: OnSelectListener?) = asAttachList(data, iconIds, listener, 0, 0)

        /** bindLayoutId and bindItemLayoutId (replacement layouts) are not supported; callers pass 0. */
        fun asAttachList(data: Array<String>, iconIds: IntArray?, listener: OnSelectListener?, bindLayoutId: Int, bindItemLayoutId: Int) =
            AttachListPopupView(ctx(), data, iconIds).also { it.selectListener = listener; it.popupInfo = info }

        fun asBottomList(title: CharSequence?, data: Array<String>, iconIds: IntArray?, checkedPosition: Int, listener: OnSelectListener?) =
            BottomListPopupView(ctx(), title, data, iconIds, checkedPosition).also { it.selectListener = listener; it.popupInfo = info }

        fun asCenterList(title: CharSequence?, data: Array<String>, iconIds: IntArray?, checkedPosition: Int, listener: OnSelectListener?) =
            CenterListPopupView(ctx(), title, data, iconIds, checkedPosition).also { it.selectListener = listener; it.popupInfo = info }

        fun asImageViewer(
            srcView: ImageView?, currentPosition: Int, urls: List<Any>, isInfinite: Boolean, isShowPlaceholder: Boolean,
            placeholderColor: Int, placeholderStroke: Int, placeholderRadius: Int, isShowSaveBtn: Boolean, bgColor: Int,
            srcViewUpdateListener: OnSrcViewUpdateListener?, imageLoader: SmartGlideImageLoader?, longPressListener: OnImageViewerLongPressListener?
        ) = ImageViewerPopupView(ctx()).also {
            it.setSrcView(srcView, currentPosition)
            it.urls = urls
            it.isInfinite = isInfinite
            if (isShowPlaceholder) it.setPlaceholder(placeholderColor, placeholderStroke, placeholderRadius)
            it.isShowSaveBtn = isShowSaveBtn
            it.bgColor = bgColor
            it.srcViewUpdateListener = srcViewUpdateListener
            imageLoader?.let { l -> it.imageLoader = l }
            it.longPressListener = longPressListener
            it.popupInfo = info
        }

        fun asImageViewer(
            srcView: ImageView?, url: Any, isInfinite: Boolean, placeholderColor: Int, placeholderStroke: Int, placeholderRadius: Int,
            isShowSaveBtn: Boolean, bgColor: Int, imageLoader: SmartGlideImageLoader?, longPressListener: OnImageViewerLongPressListener?
        ) = asImageViewer(srcView, 0, listOf(url), isInfinite, true, placeholderColor, placeholderStroke, placeholderRadius,
            isShowSaveBtn, bgColor, null, imageLoader, longPressListener)
    }
}
