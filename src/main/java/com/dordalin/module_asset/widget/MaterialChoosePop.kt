/*
 * Centre popup of seven checkboxes. Confirm joins the labels of the ticked boxes with commas, in a
 * fixed order, and passes the string to listener before closing. With none ticked it shows a toast
 * and stays open. The close button dismisses without calling listener.
 */
package com.dordalin.module_asset.widget

import android.content.Context
import android.widget.CheckBox
import android.widget.TextView
import com.dordalin.module_asset.R
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.base.BaseCenterPopView

class MaterialChoosePop(context: Context, val listener: OnChooseMaterialCallBack) : BaseCenterPopView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.bottom_pop_material_choose
    }

    override fun onCreate() {

        findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            // Each ticked box appends its label and a comma. The order follows these checks, not
            // the order of ticking.
            val buffer = StringBuffer()
            if (findViewById<CheckBox>(R.id.cbWaiGuan)?.isChecked == true) {
                buffer.append("外观,")
            }
            if (findViewById<CheckBox>(R.id.cbXingNeng)?.isChecked == true) {
                buffer.append("性能,")
            }
            if (findViewById<CheckBox>(R.id.cbSuiJiFuJian)?.isChecked == true) {
                buffer.append("随机附件,")
            }
            if (findViewById<CheckBox>(R.id.cbHeGeZheng)?.isChecked == true) {
                buffer.append("合格证,")
            }
            if (findViewById<CheckBox>(R.id.cbFangBaoHeGeZheng)?.isChecked == true) {
                buffer.append("防爆合格证,")
            }
            if (findViewById<CheckBox>(R.id.cbJianCeBaoGao)?.isChecked == true) {
                buffer.append("检测报告,")
            }
            if (findViewById<CheckBox>(R.id.cb3CRenZheng)?.isChecked == true) {
                buffer.append("3C认证,")
            }
            // Nothing appended means no box is ticked. The toast shows and the popup stays open.
            if (StringUtils.isEmpty(buffer)) {
                "请选择".toastTipMiddle()
                return@setOnClickListener
            }

            // Drops the last comma, e.g. "外观,性能," becomes "外观,性能".
            if (buffer.endsWith(",")) {
                buffer.deleteCharAt(buffer.length - 1)
            }

            listener.onChoose(buffer.toString())
            dismiss()
        }

        // Closes without notifying listener.
        findViewById<TextView>(R.id.dismissDialog)?.setOnClickListener {
            dismiss()
        }

    }

}
