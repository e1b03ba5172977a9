/*
 * Shows a centered XPopup with two text options that report a choice to
 * ZhuJiChooseOperationCallback and then close the popup.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.listener.ZhuJiChooseOperationCallback
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.CenterPopupView

class ZhuJiChooseDialog(context: Context,private var callBack: ZhuJiChooseOperationCallback) :
    CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.main_zhu_ji_choose_dialog_layout
    }

    override fun getMaxWidth(): Int {
        // Caps the width at 80% of the screen: a width of 1080 gives 864.
        return (ScreenUtils.getAppScreenWidth() * 0.8).toInt()
    }

    override fun onCreate() {
        val tvMulChoose = findViewById<TextView>(R.id.tvMulChoose)
        tvMulChoose?.setOnClickListener {
            // tvMulChoose reports 0 and tvAllChoose reports 1; the callback runs before the popup
            // is dismissed.
            callBack.onChoose(0)
            dismiss()
        }

        val tvAllChoose = findViewById<TextView>(R.id.tvAllChoose)
        tvAllChoose?.setOnClickListener {
            callBack.onChoose(1)
            dismiss()
        }
    }

    /**
     * Each call builds a new XPopup.Builder around this same popup instance.
     */
    fun showDialog() {
        // 类型选择弹框
        XPopup.Builder(context)
            .asCustom(this)
            .show()
    }
}
