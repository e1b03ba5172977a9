/*
 * Centre dialog that asks the user to confirm creating or approving an instruction and collects a
 * completion duration, which is passed to the callback in minutes. onCreate sets the prompt from
 * insModel, using the create wording for 0 and the approve wording for any other value. It also
 * swaps the duration label when the day/hour radio changes and validates the typed value on
 * confirm. Display goes through showPopView, which turns off outside-touch and back dismissal, so
 * only the cancel and confirm buttons close the dialog.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.listener.OnCreateOrderCallback
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.CenterPopupView
import com.drarerix.lib_xpopup.enums.PopupAnimation

/**
 * @Description: 调度创建指令或审批确认
 */
class DepartCreateOrderOrApprovalConfirmPop (context: Context,
                                             var time:Int = 20,
                                             var insModel:Int = 0,
                                             var callBack:OnCreateOrderCallback?) : CenterPopupView(context){

    override fun getImplLayoutId(): Int {
        return R.layout.main_depart_create_order_or_approval_pop_layout
    }

    override fun getMaxWidth(): Int {
        // The width is capped at 80% of the app screen width; for example, 1080 px gives 864.
        return (ScreenUtils.getAppScreenWidth()*0.8).toInt()
    }

    override fun onCreate() {
        if(insModel == 0){
            findViewById<TextView>(R.id.tvTip)?.let { it.text = "确定要创建并发送该指令？" }
        }else{
            findViewById<TextView>(R.id.tvTip)?.let { it.text = "确定同意执行该指令？" }
        }

        findViewById<TextView>(R.id.tvDismissDialog)?.setOnClickListener {
            // The dialog is dismissed before the callback is notified, the same order the confirm
            // path uses.
            dismiss()
            callBack?.onDismiss()
        }

        // Only the label changes here, because the unit actually applied is read again from the
        // checked button at confirm time.
        findViewById<RadioGroup>(R.id.rgTimeUnit)?.setOnCheckedChangeListener { group, checkedId ->
            if(checkedId == R.id.rbDayUnit){
                findViewById<TextView>(R.id.tvTimeTip)?.let { it.text = "完成时长（天）：" }
            }else if(checkedId == R.id.rbHourUnit){
                findViewById<TextView>(R.id.tvTimeTip)?.let { it.text = "完成时长（小时）：" }
            }
        }

        findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            val value = findViewById<EditText>(R.id.etTime)?.text?.toString()?.trim()?:""
            if(StringUtils.isEmpty(value)){
                "请输入完成时间".toastTipMiddle()
                return@setOnClickListener
            }
            try {
                // Non-numeric text or a number outside Int range throws NumberFormatException,
                // which the catch below turns into a "not an integer" toast, and zero or negative
                // values are rejected right after.
                val timeInt = Integer.parseInt(value)
                if(timeInt <= 0){
                    "时间必须大于0".toastTipMiddle()
                    return@setOnClickListener
                }
                dismiss()
                // Anything other than the day button being checked, including no selection at all,
                // is treated as hours.
                val isDayUnit = findViewById<RadioGroup>(R.id.rgTimeUnit)?.checkedRadioButtonId == R.id.rbDayUnit
                // The value is converted to minutes, so 2 days gives 2*24*60 = 2880 and 3 hours
                // gives 3*60 = 180.
                callBack?.onCreateOrApprovalOrder(if(isDayUnit) timeInt * 24 * 60 else timeInt * 60)
            } catch (e: Exception) {
                "请输入整数".toastTipMiddle()
            }
        }
    }

    fun showPopView(){
        XPopup.Builder(context).autoFocusEditText(false).dismissOnTouchOutside(false).dismissOnBackPressed(false)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .asCustom(this)
            .show()
    }
}
