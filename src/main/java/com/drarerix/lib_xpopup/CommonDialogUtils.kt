package com.drarerix.lib_xpopup

import android.content.Context
import android.view.View

import com.drarerix.lib_xpopup.core.AttachPopupView
import com.drarerix.lib_xpopup.core.BasePopupView
import com.drarerix.lib_xpopup.enums.PopupAnimation
import com.drarerix.lib_xpopup.enums.PopupPosition
import com.drarerix.lib_xpopup.interfaces.OnCancelListener
import com.drarerix.lib_xpopup.interfaces.OnConfirmListener
import com.drarerix.lib_xpopup.interfaces.OnInputConfirmListener
import com.drarerix.lib_xpopup.interfaces.OnSelectListener
import com.drarerix.lib_xpopup.interfaces.XPopupCallback
import com.drarerix.lib_xpopup.listener.XPopupAbstract

/**
 * 常用弹窗封装
 */
object CommonDialogUtils {

    /**
     * showConfirmDialog 确认提示框
     * @param context
     * @param title
     * @param content
     * @param cancelBtnText
     * @param confirmBtnText
     * @param isHideCancel
     * @param hasShadowBg
     * @param isDismissOnTouchOutside
     * @param isDismissOnBackPressed
     * @param isDestroyOnDismiss
     * @param popupAnimation
     * @param onConfirmListener
     * @param onCancelListener
     */
    fun showConfirmDialog(
        context: Context,
        title: String = "提示",
        content: String = "这是内容",
        cancelBtnText: String = "取消",
        confirmBtnText: String = "确定",
        isHideCancel: Boolean = false,
        hasShadowBg: Boolean = true,
        isDismissOnTouchOutside: Boolean = true,
        isDismissOnBackPressed: Boolean = true,
        isDestroyOnDismiss: Boolean = true,
        popupAnimation: PopupAnimation = PopupAnimation.ScaleAlphaFromCenter,
        onConfirmListener: OnConfirmListener? = null,
        onCancelListener: OnCancelListener? = null
    ) {
        // All options are set on the builder before asConfirm, the step that creates the popup
        // from them; show() then displays it.
        XPopup.Builder(context)
            .hasShadowBg(hasShadowBg)
            .dismissOnTouchOutside(isDismissOnTouchOutside)
            .dismissOnBackPressed(isDismissOnBackPressed)
            .isDestroyOnDismiss(isDestroyOnDismiss)
            .popupAnimation(popupAnimation)
            .asConfirm(
                title, content, cancelBtnText, confirmBtnText,
                onConfirmListener, onCancelListener, isHideCancel
            )
            .show()
    }

    /**
     * showInputDialog 输入框提示框
     * @param context
     * @param title
     * @param content
     * @param inputContent
     * @param hint
     * @param mustFillTip
     * @param isDismissOnTouchOutside
     * @param isDismissOnBackPressed
     * @param isDestroyOnDismiss
     * @param xPopupAbstract
     * @param onConfirmListener
     * @param onCancelListener
     */
    fun showInputDialog(
        context: Context,
        title: String = "提示",
        content: String = "这是内容",
        inputContent: String = "",
        hint: String = "",
        mustFillTip: String = "",
        isDismissOnTouchOutside: Boolean = true,
        isDismissOnBackPressed: Boolean = true,
        isDestroyOnDismiss: Boolean = true,
        xPopupAbstract: XPopupAbstract? = null,
        onConfirmListener: OnInputConfirmListener? = null,
        onCancelListener: OnCancelListener? = null
    ) {
        // The builder is kept in a variable so a callback can be added only when xPopupAbstract is
        // given. With null, no callback is set at all.
        val builder = XPopup.Builder(context)
            .dismissOnTouchOutside(isDismissOnTouchOutside)
            .dismissOnBackPressed(isDismissOnBackPressed)
            .isDestroyOnDismiss(isDestroyOnDismiss)
        // 如果需要处理弹窗要操作
        xPopupAbstract?.let {
            // Only onCreated and onDismiss are forwarded to xPopupAbstract. Every other hook is
            // left empty, and onBackPressed always returns true.
            builder.setPopupCallback(object : XPopupCallback {
                override fun onCreated(popupView: BasePopupView) {
                    xPopupAbstract.onCreated(popupView)
                }

                override fun onShow(popupView: BasePopupView) {}

                override fun onDismiss(popupView: BasePopupView) {
                    xPopupAbstract.onDismiss(popupView)
                }

                override fun beforeShow(popupView: BasePopupView) {}

                override fun beforeDismiss(popupView: BasePopupView) {}

                override fun onBackPressed(popupView: BasePopupView): Boolean {
                    return true
                }

                override fun onDrag(
                    popupView: BasePopupView,
                    value: Int, percent: Float, upOrLeft: Boolean
                ) {
                }

                override fun onKeyBoardStateChanged(popupView: BasePopupView, height: Int) {}

                override fun onClickOutside(popupView: BasePopupView) {}

            })
        }
        builder.asInputConfirm(
            title, content, inputContent, hint, mustFillTip,
            onConfirmListener, onCancelListener, 0
        ).show()

    }

    /**
     * 控件附近添加List弹窗
     * @param context
     * @param v
     * @param arrString
     * @param arrInt
     * @param position 指定弹窗位置
     * @param offsetX
     * @param offsetY
     * @param listener
     */
    fun showAttachListPop(
        context: Context,
        v: View,
        arrString: Array<String>,
        arrInt: IntArray? = null,
        position: PopupPosition? = null,
        offsetX: Int = 0,
        offsetY: Int = 0,
        listener: OnSelectListener,
    ): AttachPopupView {
        val builder = XPopup.Builder(context)
            .hasShadowBg(true)
            .isCoverSoftInput(true)
            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
        // Only a non-null position, and below only non-zero offsets, are applied. Otherwise the
        // builder keeps its own values, so an explicit offset of 0 cannot be told apart from no
        // offset.
        if (position != null) {
            builder.popupPosition(position) // 手动指定弹窗的位置
        }
        if (offsetX != 0) {
            builder.offsetX(offsetX)
        }
        if (offsetY != 0) {
            builder.offsetY(offsetY)
        }
        // atView sets the anchor before asAttachList builds the list popup from the builder.
        val pop =
            builder.atView(v).asAttachList(arrString, arrInt, listener, 0, 0)
        // The popup is returned after show() so the caller keeps a handle to the same instance.
        pop.show()
        return pop
    }

    /**
     * 底部弹出选择  指定位置checkPos
     * @param context
     * @param title
     * @param array
     * @param checkPos
     * @param maxHeight 大于0时指定最大高度
     * @param listener
     */
    fun showBottomListPop(
        context: Context,
        title: String = "请选择",
        array: Array<String>,
        checkPos: Int = -1,
        maxHeight: Int = 0,
        listener: OnSelectListener,
    ) {
        val builder = XPopup.Builder(context)
            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
        // A maxHeight of 0 or below leaves the height unset on the builder.
        if (maxHeight > 0) {
            builder.maxHeight(maxHeight)
        }
        // checkPos is forwarded unchanged, including the -1 default, and null is passed for the
        // second array.
        builder.asBottomList(title, array, null, checkPos, listener).show()
    }

    /**
     * This is the centred counterpart of showBottomListPop, without maxHeight. checkPos is
     * forwarded as given and the popup is destroyed on dismiss.
     */
    fun showCenterListWithCheckPop(
        context: Context,
        title: String = "请选择",
        array: Array<String>,
        checkPos: Int = -1,
        listener: OnSelectListener,
    ) {
        // 居中弹出选择
        XPopup.Builder(context)
            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
            .asCenterList(title, array, null, checkPos, listener).show()
    }
}
