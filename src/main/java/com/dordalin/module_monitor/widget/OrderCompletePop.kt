/*
 * Centered dialog for completing an order, which reports through OrderCompeteCallback.onConfirm.
 * If the order has a planNumber, the finish-number input and its unit are shown, and confirm
 * requires a non-blank value. Otherwise confirm passes an empty string straight away. Callers
 * display it by calling showPopView after construction.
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
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.CenterPopupView
import com.drarerix.lib_xpopup.enums.PopupAnimation

class OrderCompletePop(context: Context, private val orderBean: OrderBean, private val callback: OrderCompeteCallback) :
    CenterPopupView(context){
    override fun getImplLayoutId(): Int { return R.layout.main_complete_order_pop_layout }

    override fun onCreate() {
        //完成工单
        if(!StringUtils.isEmpty(orderBean.planNumber)){
            // The confirm handler below checks planNumber the same way, so the input is validated
            // only when it is visible.
            findViewById<EditText>(R.id.etFinishNumber)?.apply { visibility = View.VISIBLE }
            findViewById<LinearLayout>(R.id.llFinishNumber)?.apply { visibility = View.VISIBLE }
            findViewById<TextView>(R.id.tvPlanUnit)?.apply { text = orderBean.planUnit }
        }
        findViewById<TextView>(R.id.dismissDialog)?.apply {
            setOnClickListener {
                dismiss()
            }
        }

        findViewById<TextView>(R.id.tvConfirm)?.apply {
            setOnClickListener {
                // The value is trimmed at click time, so whitespace-only input is rejected as
                // empty and the dialog stays open.
                val finishNumber = this@OrderCompletePop.findViewById<EditText>(R.id.etFinishNumber)?.text?.toString()?.trim() ?: ""
                if(!StringUtils.isEmpty(orderBean.planNumber)){
                    if(StringUtils.isEmpty(finishNumber)){
                        "请输入完成数量".toastTipMiddle()
                    }else{
                        callback.onConfirm(finishNumber)
                        dismiss()
                    }

                }else{
                    // Orders with no plan number complete without a quantity.
                    callback.onConfirm("")
                    dismiss()
                }

            }
        }

    }

    fun showPopView(){
        // Same XPopup setup as the approve dialog: scale-alpha animation, with no auto focus and
        // no keyboard.
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .autoFocusEditText(false)
            .autoOpenSoftInput(false)
            .asCustom(this)
            .show()
    }
}
