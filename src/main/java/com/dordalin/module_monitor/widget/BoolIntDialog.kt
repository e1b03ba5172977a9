/*
 * Centered popup that edits a control parameter made of a boolean choice plus a numeric value, and
 * reports the pair through listener.onBoolInt. onCreate prefills the number and the radio
 * selection from bean.setShowValue, and labels the two radio buttons from the two entries of
 * bean.booleanJson. Confirm needs a checked radio and non-empty text, then sends the chosen
 * entry's key with the typed text and dismisses. showDialog opens the popup through XPopup.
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
import com.dordalin.module_library.bean.DataDictBean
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

class BoolIntDialog(context: Context, private var bean: ControlParamBean, private var listener: ControlOperationCallback) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.main_control_bool_int_dialog_layout
    }

    override fun getMaxWidth(): Int {
        // Caps the popup at 85% of the app screen width, truncated to whole pixels; for example,
        // 1080 px gives 918.
        return (ScreenUtils.getAppScreenWidth() * 0.85).toInt()
    }

    override fun onCreate() {
        findViewById<TextView?>(R.id.tvParamUnit)?.apply {
            // The unit label is found by matching unitType against dictValue in controlUnitList;
            // with no match, the parentheses are shown empty.
            text = bean.paramName + "（${MonitorConstants.controlUnitList.find { bean.unitType == it.dictValue }?.dictLabel ?: ""}）"
        }

        findViewById<EditText?>(R.id.etValue)?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // setShowValue is "boolean key,numeric value"
        val showValue = bean.setShowValue?.split(",")?.get(0)?.trim() ?: ""
        val setShowValue = bean.setShowValue?.split(",")?.getOrNull(1)?.trim() ?: ""
        val booleanJson = bean.booleanJson ?: ""

        val itemType = object : TypeToken<List<KeyValueBean?>?>() {}.type

        // Expected to hold two entries, the first for the open button and the second for the close
        // button. If parsing yields null, two null entries are used, so labels and keys fall back
        // to empty strings.
        val list: MutableList<KeyValueBean?> = Gson().fromJson(booleanJson, itemType) ?: mutableListOf(null, null)

        if (!StringUtils.isEmpty(setShowValue)) {
            findViewById<EditText?>(R.id.etValue)?.apply {
                setText(Editable.Factory.getInstance().newEditable(setShowValue))
                setSelection(setShowValue.length)
            }
        }

        if (list.size == 2) {
            findViewById<RadioButton?>(R.id.rbOpen)?.text = list[0]?.v ?: ""
            findViewById<RadioButton?>(R.id.rbClose)?.text = list[1]?.v ?: ""

            val trueKey = list[0]?.k ?: ""

            findViewById<RadioGroup?>(R.id.rgChoose)?.apply {
                // Selection follows the stored boolean key: with setShowValue "1,25" and a first
                // entry keyed "1", rbOpen is checked. Any other key, including an empty one,
                // checks rbClose.
                check(if (showValue == trueKey) this@BoolIntDialog.findViewById<RadioButton>(R.id.rbOpen).id else this@BoolIntDialog.findViewById<RadioButton>(R.id.rbClose).id)
            }
        }

        findViewById<TextView?>(R.id.tvNegative)?.apply {
            this.setOnClickListener {
                dismiss()
            }
        }

        findViewById<TextView?>(R.id.tvPositive)?.apply {
            this.setOnClickListener {
                val editContent = this@BoolIntDialog.findViewById<EditText?>(R.id.etValue)?.text?.toString()
                val checkId = this@BoolIntDialog.findViewById<RadioGroup?>(R.id.rgChoose)?.checkedRadioButtonId

                // -1 is RadioGroup's value for no checked button; because this check runs first, a
                // missing selection is reported before an empty value.
                if (checkId == -1) {
                    "请选择布尔参数".toastTipMiddle()
                    return@setOnClickListener
                }

                if (StringUtils.isEmpty(editContent)) {
                    "请输入设定的值".toastTipMiddle()
                    return@setOnClickListener
                }

                if (checkId == R.id.rbOpen) {
                    listener.onBoolInt(list.getOrNull(0)?.k ?: "", editContent ?: "")
                } else {
                    listener.onBoolInt(list.getOrNull(1)?.k ?: "", editContent ?: "")
                }

                dismiss()
            }
        }


    }

    fun showDialog() {
        XPopup.Builder(context).popupAnimation(PopupAnimation.ScaleAlphaFromCenter).asCustom(this).show()
    }
}
