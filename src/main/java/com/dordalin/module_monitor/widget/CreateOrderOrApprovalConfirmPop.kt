/*
 * Shows a centred popup that asks the user either to confirm creating and sending an instruction
 * or to agree to execute it, with a completion time field prefilled from time. showPopView builds
 * the popup with XPopup so that back presses and outside taps do not close it, which leaves only
 * its two buttons. Confirm accepts the typed time only if it is a positive integer and then passes
 * it to OnCreateOrderCallback.onCreateOrApprovalOrder, while cancel reports onDismiss.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.widget.EditText
import android.widget.TextView

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.listener.OnCreateOrderCallback
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.CenterPopupView
import com.drarerix.lib_xpopup.enums.PopupAnimation

/**
 * 创建或同意执行指令确认弹窗
 * @param time 完成时间
 * @param insModel 0-创建并发送，其他-同意执行
 */
class CreateOrderOrApprovalConfirmPop(
    context: Context,
    var time:Int = 20,
    var insModel:Int = 0,
    var callBack: OnCreateOrderCallback?,
) :
    CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.main_create_order_or_approval_pop_layout

    override fun getMaxWidth(): Int = (ScreenUtils.getAppScreenWidth() * 0.8).toInt()

    override fun onCreate() {
        findViewById<EditText>(R.id.etTime)?.setTextString(time.toString())
        // insModel 0 selects the create-and-send wording; every other value selects the
        // agree-to-execute wording.
        if (insModel ==0) {//创建并发送
            findViewById<TextView>(R.id.tvTip)?.text = "确定要创建并发送该指令？"
        }else{//同意执行
            findViewById<TextView>(R.id.tvTip)?.text = "确定同意执行该指令？"
        }
        //取消
        findViewById<TextView>(R.id.tvDismissDialog)?.setOnClickListener {
            dismiss()
            callBack?.onDismiss()
        }
        //确定
        findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            // A missing field and whitespace-only text both become "", which stops here with a
            // toast.
            var timeStr = findViewById<EditText?>(R.id.etTime)?.text?.toString()?.trim()?:""
            if (StringUtils.isEmpty(timeStr)){
                "请输入完成时间".toastTipMiddle()
                return@setOnClickListener
            }
            try{
                // Non-integer text such as "1.5" or "abc" throws and gets the catch's toast, and
                // "0" or "-3" parse but are rejected below, so the popup stays open in every
                // rejected case.
                var timeInt = timeStr.toInt()
                if (timeInt<=0){
                    "时间必须大于0".toastTipMiddle()
                    return@setOnClickListener
                }
                // The popup is dismissed before the callback runs, and only for a valid time.
                dismiss()
                callBack?.onCreateOrApprovalOrder(timeInt)
            }catch(e:Exception){
                "请输入整数".toastTipMiddle()
            }
        }
    }

    fun showPopView() {
        val builder = XPopup.Builder(getContext())
        builder
            .autoFocusEditText(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .asCustom(this)
            .show()
    }

}
