/*
 * Shows a centered popup that edits one control parameter as a number paired with an on/off
 * choice. onCreate builds the title from the parameter name and a unit label from
 * MonitorConstants.controlUnitList. It pre-fills the number and the selected option from the
 * comma-separated setShowValue, and labels the two radio buttons from the booleanJson list. On
 * confirm it requires a number and a choice, then passes the number and the chosen entry's k to
 * ControlOperationCallback.onIntBool and closes. showDialog displays the popup through XPopup.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.widget.EditText
import android.widget.RadioButton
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

class IntBoolDialog(
    context: Context,
    private var bean: ControlParamBean,
    private var listener: ControlOperationCallback) : CenterPopupView(context) {


    override fun getImplLayoutId(): Int {
        return R.layout.main_control_int_bool_dialog_layout
    }

    override fun getMaxWidth(): Int {
        // Caps the width at 85% of the app screen width, truncated, so a 1080-pixel-wide screen
        // gives 918.
        return (ScreenUtils.getAppScreenWidth() * .85).toInt()
    }

    override fun onCreate() {
        val tvParamUnit = findViewById<TextView>(R.id.tvParamUnit)
        if (tvParamUnit != null) {
            // Builds "name（unit label）" with full-width parentheses; an unknown unitType leaves
            // the parentheses empty.
            val unit = this.bean?.paramName + "（" +
                    (MonitorConstants.controlUnitList.find { it.dictValue == this.bean?.unitType}
                        ?.dictLabel ?: "") + "）"
            tvParamUnit.text = unit
        }

        val etValue = findViewById<EditText>(R.id.etValue)
        etValue?.inputType = (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)

        // setShowValue holds "number,option", so "12.5, 开" gives "12.5" and "开". split always
        // yields at least one piece, so get(0) is in range, while a value without a comma leaves
        // the option empty.
        var defaultInputValue = this.bean?.setShowValue?.split(",")?.get(0)?.trim() ?: ""
        val defaultCheckedValue = this.bean?.setShowValue?.split(",")?.getOrNull(1)?.trim() ?: ""

        val booleanJson = this.bean?.booleanJson ?: ""
        val listType = object : TypeToken<List<KeyValueBean?>?>() {}.getType()
        // An empty booleanJson parses to null, so the two-null fallback still enters the branch
        // below and gives both buttons blank labels.
        val beanList: List<KeyValueBean?> = Gson().fromJson(booleanJson, listType) ?: listOf(null, null)
        // Only a list of exactly two entries is mapped onto the open and close buttons; any other
        // size leaves their labels and selection as the layout sets them.
        if (beanList.size == 2) {
            val rbOpen = findViewById<RadioButton>(R.id.rbOpen)
            rbOpen?.text = beanList[0]?.v ?: ""
            val rbClose = findViewById<RadioButton>(R.id.rbClose)
            rbClose?.text = beanList[1]?.v ?: ""

            val v = beanList[0]?.v ?: ""
            // A match with the first entry's label checks the open button and anything else checks
            // the close button; an empty option matches an empty first label, so the open button
            // is checked.
            if (defaultCheckedValue == v) {
                findViewById<RadioGroup>(R.id.rgChoose)?.check(findViewById<RadioButton>(R.id.rbOpen).id)
            } else {
                findViewById<RadioGroup>(R.id.rgChoose)?.check(findViewById<RadioButton>(R.id.rbClose).id)
            }
        }

        if (!StringUtils.isEmpty(defaultInputValue)) {
            etValue?.setText(Editable.Factory.getInstance().newEditable(defaultInputValue))
            // Puts the cursor after the pre-filled text.
            etValue?.setSelection(defaultInputValue.length)
        }

        findViewById<TextView>(R.id.tvNegative)?.setOnClickListener {
            this.dismiss()
        }

        findViewById<TextView>(R.id.tvPositive)?.setOnClickListener {
            val inputValue = etValue?.text?.toString()
            val checkId = findViewById<RadioGroup>(R.id.rgChoose)?.checkedRadioButtonId

            // An empty number is refused before the selection is checked; each refusal shows a
            // toast and keeps the popup open.
            if (StringUtils.isEmpty(inputValue)) {
                "请输入设定的值".toastTipMiddle()
                return@setOnClickListener
            }
            if (checkId == -1) {
                "请选择开或者关".toastTipMiddle()
                return@setOnClickListener
            }
            if (checkId == R.id.rbOpen) { // 开
                // getOrNull sends an empty key when the list has fewer entries than the chosen
                // position.
                listener?.onIntBool(inputValue ?: "", beanList.getOrNull(0)?.k ?: "")
            } else { // 关
                listener?.onIntBool(inputValue ?: "", beanList.getOrNull(1)?.k ?: "")
            }
            // Dismisses only after the callback has run.
            this@IntBoolDialog.dismiss()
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
