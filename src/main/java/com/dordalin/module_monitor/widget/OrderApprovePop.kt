/*
 * Centered dialog for approving an order, which reports the result through
 * OrderCompeteCallback.onApprove. When the order has a planNumber, onCreate shows finish-number
 * and plan-number inputs prefilled from the order. Confirm then requires both to be non-blank
 * before calling back. Without a planNumber, confirm calls back at once with two empty strings.
 * Callers construct the popup and then call showPopView to display it.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.listener.OrderCompeteCallback
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.CenterPopupView
import com.drarerix.lib_xpopup.enums.PopupAnimation

class OrderApprovePop(context: Context, private val orderBean: OrderBean, private val callback: OrderCompeteCallback) :
    CenterPopupView(context){
    override fun getImplLayoutId(): Int { return R.layout.main_approve_order_pop_layout }

    override fun onCreate() {
        // 审批工单
        if(!StringUtils.isEmpty(orderBean.planNumber)){
            // The rows are shown only when planNumber is non-empty. The confirm handler repeats
            // this same check, so visibility and validation must stay in step.
            findViewById<LinearLayout>(R.id.llFinishNumber)?.apply { visibility = View.VISIBLE }
            findViewById<TextView>(R.id.tvPlanUnit)?.apply { text = orderBean.planUnit }
            findViewById<LinearLayout>(R.id.llPlanNumber)?.apply { visibility = View.VISIBLE }
            findViewById<TextView>(R.id.tvPlanUnitPlan)?.apply { text = orderBean.planUnit }

            findViewById<EditText>(R.id.etFinishNumber)?.apply {
                // A null quantity prefills as empty text, so the user has to fill it in before
                // confirming.
                setTextString(orderBean.finishNumber ?: "")
            }

            findViewById<EditText>(R.id.etPlanNumber)?.apply { setTextString(orderBean.planNumber ?: "") }
        }

        findViewById<TextView>(R.id.dismissDialog)?.apply {
            setOnClickListener {
                dismiss()
            }
        }

        findViewById<TextView>(R.id.tvConfirm)?.apply {
            setOnClickListener {
                // The inputs are read and trimmed when the button is clicked, so a field holding
                // only spaces counts as empty. For example, with planNumber "10" and a blank
                // finish field, a toast appears and the dialog stays open.
                val finishNumber = this@OrderApprovePop.findViewById<EditText>(R.id.etFinishNumber)?.text?.toString()?.trim() ?: ""
                val planNumber = this@OrderApprovePop.findViewById<EditText>(R.id.etPlanNumber)?.text?.toString()?.trim() ?: ""
                if(!StringUtils.isEmpty(orderBean.planNumber)){
                    if(StringUtils.isEmpty(finishNumber)){
                        "请输入完成数量".toastTipMiddle()
                    }else if(StringUtils.isEmpty(planNumber)){
                        "请输入计划数量".toastTipMiddle()
                    }else{
                        // The callback runs before dismiss and receives the trimmed strings
                        // exactly as typed. No numeric parsing happens here.
                        callback.onApprove(finishNumber, planNumber)
                        dismiss()
                    }

                }else{
                    callback.onApprove("","")
                    dismiss()
                }

            }
        }

    }

    fun showPopView(){
        // The dialog uses a scale-and-fade animation and does not auto-focus the inputs or open
        // the keyboard.
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .autoFocusEditText(false)
            .autoOpenSoftInput(false)
            .asCustom(this)
            .show()
    }
}
