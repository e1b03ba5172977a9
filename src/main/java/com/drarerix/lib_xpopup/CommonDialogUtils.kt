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
     * The parameters after onCancelListener are the other names callers give the ones above; each
     * given one stands for its canonical parameter. A null title or button text leaves that part to
     * the popup (no title, "取消"/"确定"). The last one also takes a trailing lambda.
     */
    fun showConfirmDialog(
        context: Context? = null,
        title: String? = "提示",
        content: String? = "这是内容",
        cancelBtnText: String? = "取消",
        confirmBtnText: String? = "确定",
        isHideCancel: Boolean = false,
        hasShadowBg: Boolean = true,
        isDismissOnTouchOutside: Boolean = true,
        isDismissOnBackPressed: Boolean = true,
        isDestroyOnDismiss: Boolean = true,
        popupAnimation: PopupAnimation? = PopupAnimation.ScaleAlphaFromCenter,
        onConfirmListener: OnConfirmListener? = null,
        onCancelListener: OnCancelListener? = null,
        mContext: Context? = null, activity: Context? = null,
        message: String? = null, desc: String? = null, subTitle: String? = null, explain: String? = null,
        cancelText: String? = null, cancelButtonText: String? = null, confirmText: String? = null, okButtonText: String? = null,
        _isHideCancel: Boolean? = null, showCancel: Boolean? = null, isShowCancelButton: Boolean? = null,
        cancelable: Boolean? = null, isCanCelDialog: Boolean? = null,
        dismissOnTouchOutside: Boolean? = null, dismissOnBackPressed: Boolean? = null, cancelListener: OnCancelListener? = null,
        confirmListener: OnConfirmListener? = null, confirm: OnConfirmListener? = null, sure: OnConfirmListener? = null,
        confirmClick: OnConfirmListener? = null, onConfirmCallback: OnConfirmListener? = null, okListener: OnConfirmListener? = null,
        confirmAction: OnConfirmListener? = null, onConfirmClick: OnConfirmListener? = null, okClickListener: OnConfirmListener? = null,
        confirmBlock: OnConfirmListener? = null, clickConfirm: OnConfirmListener? = null, onConfirmFun: OnConfirmListener? = null,
        positiveListener: OnConfirmListener? = null, positiveCallBack: OnConfirmListener? = null, onSuccess: OnConfirmListener? = null,
        onConfirmBtnClick: OnConfirmListener? = null, okCallback: OnConfirmListener? = null, okBlock: OnConfirmListener? = null,
        done: OnConfirmListener? = null, confirmCallback: OnConfirmListener? = null, _onConfirm: OnConfirmListener? = null,
        onSubmit: OnConfirmListener? = null, onConfirm: OnConfirmListener? = null
    ) {
        // cancelable, isCanCelDialog, showCancel and isShowCancelButton say whether the cancel button shows.
        val hideCancel = _isHideCancel ?: listOfNotNull(showCancel, isShowCancelButton, cancelable, isCanCelDialog)
            .firstOrNull()?.not() ?: isHideCancel
        val confirmed = onConfirmListener ?: listOfNotNull(
            confirmListener, confirm, sure, confirmClick, onConfirmCallback, okListener, confirmAction, onConfirmClick,
            okClickListener, confirmBlock, clickConfirm, onConfirmFun, positiveListener, positiveCallBack, onSuccess,
            onConfirmBtnClick, okCallback, okBlock, done, confirmCallback, _onConfirm, onSubmit, onConfirm
        ).firstOrNull()
        // All options are set on the builder before asConfirm, the step that creates the popup
        // from them; show() then displays it.
        XPopup.Builder(context ?: mContext ?: activity)
            .hasShadowBg(hasShadowBg)
            .dismissOnTouchOutside(dismissOnTouchOutside ?: isDismissOnTouchOutside)
            .dismissOnBackPressed(dismissOnBackPressed ?: isDismissOnBackPressed)
            .isDestroyOnDismiss(isDestroyOnDismiss)
            .popupAnimation(popupAnimation)
            .asConfirm(
                title, message ?: desc ?: subTitle ?: explain ?: content,
                cancelText ?: cancelButtonText ?: cancelBtnText, confirmText ?: okButtonText ?: confirmBtnText,
                confirmed, onCancelListener ?: cancelListener, hideCancel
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
     * The parameters after onCancelListener are the other names callers give the ones above
     * (okText and rightBtnText carry the hint text, hintQr and emptyTip the must-fill tip);
     * confirmText relabels the confirm button. The last one also takes a trailing lambda.
     */
    fun showInputDialog(
        context: Context,
        title: String? = "提示",
        content: String? = "这是内容",
        inputContent: String? = "",
        hint: String? = "",
        mustFillTip: String? = "",
        isDismissOnTouchOutside: Boolean = true,
        isDismissOnBackPressed: Boolean = true,
        isDestroyOnDismiss: Boolean = true,
        xPopupAbstract: XPopupAbstract? = null,
        onConfirmListener: OnInputConfirmListener? = null,
        onCancelListener: OnCancelListener? = null,
        _content: String? = null, _inputContent: String? = null,
        _hint: String? = null, hintText: String? = null, okText: String? = null, rightBtnText: String? = null,
        hintQr: String? = null, emptyTip: String? = null, confirmText: String? = null,
        popupAbstract: XPopupAbstract? = null, xPopupCallback: XPopupAbstract? = null,
        confirmListener: OnInputConfirmListener? = null, _onConfirm: OnInputConfirmListener? = null,
        onInputConfirmListener: OnInputConfirmListener? = null, onConfirmCallback: OnInputConfirmListener? = null,
        okListener: OnInputConfirmListener? = null, listener: OnInputConfirmListener? = null
    ) {
        val xPopupAbstract = xPopupAbstract ?: popupAbstract ?: xPopupCallback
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
        val pop = builder.asInputConfirm(
            title, _content ?: content, _inputContent ?: inputContent,
            _hint ?: hintText ?: okText ?: rightBtnText ?: hint, hintQr ?: emptyTip ?: mustFillTip,
            onConfirmListener ?: listOfNotNull(confirmListener, _onConfirm, onInputConfirmListener, onConfirmCallback, okListener, listener)
                .firstOrNull(), onCancelListener, 0
        )
        pop.show()
        // The confirm button exists once show() has created the popup.
        if (confirmText != null && pop.isShow) pop.confirmTextView.text = confirmText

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
     * @param imgResArr another name of arrInt
     */
    @JvmOverloads
    fun showAttachListPop(
        context: Context,
        v: View,
        arrString: Array<String>,
        arrInt: IntArray? = null,
        position: PopupPosition? = null,
        offsetX: Int = 0,
        offsetY: Int = 0,
        imgResArr: IntArray? = null,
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
            builder.atView(v).asAttachList(arrString, arrInt ?: imgResArr, listener, 0, 0)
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
     * data, items and list are other names of array; checkedPos and checkedPosition of checkPos;
     * onItemSelectedListener and actionSheetCallback of listener. A null title shows none.
     */
    fun showBottomListPop(
        context: Context,
        title: String? = "请选择",
        array: Array<String>? = null,
        checkPos: Int = -1,
        maxHeight: Int = 0,
        data: Array<String>? = null, items: Array<String>? = null, list: Array<String>? = null,
        checkedPos: Int? = null, checkedPosition: Int? = null,
        onItemSelectedListener: OnSelectListener? = null, actionSheetCallback: OnSelectListener? = null,
        listener: OnSelectListener? = null,
    ) {
        val builder = XPopup.Builder(context)
            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
        // A maxHeight of 0 or below leaves the height unset on the builder.
        if (maxHeight > 0) {
            builder.maxHeight(maxHeight)
        }
        // checkPos is forwarded unchanged, including the -1 default, and null is passed for the
        // second array.
        builder.asBottomList(
            title, array ?: data ?: items ?: list ?: emptyArray(), null, checkedPos ?: checkedPosition ?: checkPos,
            listener ?: onItemSelectedListener ?: actionSheetCallback
        ).show()
    }

    /**
     * This is the centred counterpart of showBottomListPop, without maxHeight. checkPos is
     * forwarded as given and the popup is destroyed on dismiss. data and datas are other names of
     * array; checkedPosition and currentIndex of checkPos; ctv, _onItemClick, onItemSelect and
     * onSelect (the last, which also takes a trailing lambda) of listener. A null title shows none.
     */
    fun showCenterListWithCheckPop(
        context: Context,
        title: String? = "请选择",
        array: Array<String>? = null,
        checkPos: Int = -1,
        listener: OnSelectListener? = null,
        data: Array<String>? = null, datas: Array<String>? = null,
        checkedPosition: Int? = null, currentIndex: Int? = null,
        ctv: OnSelectListener? = null, _onItemClick: OnSelectListener? = null, onItemSelect: OnSelectListener? = null,
        onSelect: OnSelectListener? = null,
    ) {
        // 居中弹出选择
        XPopup.Builder(context)
            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
            .asCenterList(
                title, array ?: data ?: datas ?: emptyArray(), null, checkedPosition ?: currentIndex ?: checkPos,
                listener ?: ctv ?: _onItemClick ?: onItemSelect ?: onSelect
            ).show()
    }

    /** The item listener of the list pops under this name; an OnSelectListener. */
    fun interface OnItemCheckListener : OnSelectListener
}
