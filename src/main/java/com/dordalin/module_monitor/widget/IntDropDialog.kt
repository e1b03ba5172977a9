/*
 * Shows a centered popup that pairs a number with one choice from options built at run time. Each
 * dropdownJson entry becomes a CustomRadioButton whose view id is its index in that list, so the
 * RadioGroup's checked id is also the list index. The first two comma-separated parts of
 * setShowValue pre-fill the number and pick the option whose label matches. On confirm it requires
 * a selection and then a number, passes the number and the checked index as text to onIntDrop, and
 * dismisses. showDialog displays it through XPopup.
 */
package com.dordalin.module_monitor.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ControlParamBean
import com.dordalin.module_monitor.bean.KeyValueBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.listener.ControlOperationCallback
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.CenterPopupView
import com.drarerix.lib_xpopup.enums.PopupAnimation

class IntDropDialog(
    context: Context,
    private var bean: ControlParamBean,
    private var listener: ControlOperationCallback) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.main_control_int_drop_dialog_layout
    }

    override fun getMaxWidth(): Int {
        // Caps the width at 85% of the app screen width, truncated.
        return (ScreenUtils.getAppScreenWidth() * .85).toInt()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        val tvParamUnit = findViewById<TextView>(R.id.tvParamUnit)
        if (tvParamUnit != null) {
            val str: String = bean?.paramName + "（" +
                    (MonitorConstants.controlUnitList.find {
                        it.dictValue == this.bean?.unitType }
                        ?.dictLabel ?: "") + "）"
            tvParamUnit.text = str
        }

        val etValue = findViewById<EditText>(R.id.etValue)
        etValue?.inputType = (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)

        // Unlike the option part, the number part is not trimmed, so surrounding spaces stay in
        // the field.
        var defaultInputValue = this.bean?.setShowValue?.split(",")?.get(0) ?: ""
        val defaultChecked = this.bean?.setShowValue?.split(",")?.getOrNull(1)?.trim() ?: ""

        if (!StringUtils.isEmpty(defaultInputValue)) {
            etValue?.setText(Editable.Factory.getInstance().newEditable(defaultInputValue))
            etValue?.setSelection(defaultInputValue.length)
        }

        val dropdownJson = this.bean?.dropdownJson ?: ""
        val listType = object : TypeToken<List<KeyValueBean?>?>() {}.getType()
        // An empty dropdownJson parses to null and yields no buttons, so confirm can only show the
        // selection toast.
        val beanList: List<KeyValueBean?> = Gson().fromJson(dropdownJson, listType) ?: emptyList()
        val count: Int = beanList.size

        for (i in 0 until count) {
            val radioButton = CustomRadioButton(context)
            val v = (beanList[i]?.v ?: "")
            radioButton.text = v
            // Index ids let check(checkedIndex) and the confirmed value both refer to positions in
            // beanList; three entries get ids 0, 1 and 2.
            radioButton.id = i
            findViewById<RadioGroup>(R.id.rgChoose)?.addView(radioButton)
        }

        // Matches on label v; with duplicate labels the first one wins, and no match leaves
        // nothing checked.
        val checkedIndex = beanList.indexOfFirst { (it?.v ?: "") == defaultChecked }
        if (checkedIndex != -1) {
            findViewById<RadioGroup>(R.id.rgChoose)?.check(checkedIndex)
        }

        findViewById<TextView>(R.id.tvNegative)?.setOnClickListener {
            this.dismiss()
        }

        findViewById<TextView>(R.id.tvPositive)?.setOnClickListener {
            val checkId = findViewById<RadioGroup>(R.id.rgChoose)?.checkedRadioButtonId
            val inputValue = etValue?.text?.toString()
            // The selection is validated before the number, the reverse of IntBoolDialog's order.
            if (checkId == -1) {
                "请选择".toastTipMiddle()
                return@setOnClickListener
            }

            if (StringUtils.isEmpty(inputValue)) {
                "请输入设定的值".toastTipMiddle()
                return@setOnClickListener
            }

            // Sends the checked index rather than the entry's k, so picking the second option
            // sends "1".
            listener?.onIntDrop(inputValue ?: "", checkId.toString())
            this@IntDropDialog.dismiss()
        }
    }

    /**
     * 显示弹框
     */
    fun showDialog() {
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .asCustom(this)
            .show()
    }

}
