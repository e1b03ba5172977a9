/*
 * Shows a centred popup where the user picks one option from a list parsed from the bean's
 * dropdown JSON and types a decimal value, then hands both to the callback. onCreate builds the
 * title from the parameter name and a matched unit label, pre-fills the choice and the number from
 * the comma-separated setShowValue, adds one radio button per list entry, and wires the two
 * buttons. The confirm handler reports the checked position as a string, not the option text.
 * showDialog wraps the popup in an XPopup builder to display it.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.widget.EditText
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

class DropIntDialog(context: Context, bean: ControlParamBean, listener: ControlOperationCallback) : CenterPopupView(context) {
    private var bean: ControlParamBean? = bean
    private var listener: ControlOperationCallback? = listener

    override fun getImplLayoutId(): Int = R.layout.main_control_drop_int_dialog_layout

    override fun getMaxWidth() = (ScreenUtils.getAppScreenWidth() * 0.85).toInt()

    override fun onCreate() {
        findViewById<TextView>(R.id.tvParamUnit)?.let {
            var paramName = bean?.paramName
            var unitBean: DataDictBean? = null
            // Linear search for the first unit entry whose dictValue equals the bean's unitType;
            // if none matches, the brackets after the name stay empty.
            for (item in MonitorConstants.controlUnitList) {
                if (item.dictValue == bean?.unitType) {
                    unitBean = item
                    break
                }
            }
            it.text = "$paramName（${unitBean?.dictLabel ?: ""}）"
        }
        findViewById<EditText>(R.id.etValue)?.let {
            it.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        // setShowValue is read as "option text,number", so "High,25" gives radio text "High" and
        // field value "25"; with no comma the number is empty and the field stays blank.
        val defaultRadioButtonText = bean?.setShowValue?.split(",")?.get(0)?.trim() ?: ""
        val defaultNumberEditValue = bean?.setShowValue?.split(",")?.getOrNull(1) ?: ""
        if (!StringUtils.isEmpty(defaultNumberEditValue)) {
            findViewById<EditText>(R.id.etValue)?.text = Editable.Factory.getInstance().newEditable(defaultNumberEditValue)
            findViewById<EditText>(R.id.etValue)?.setSelection(defaultNumberEditValue.length)
        }
        var showDropListStr = bean?.dropdownJson ?: ""
        val dataType = object : TypeToken<List<KeyValueBean?>?>() {}.type
        // Gson yields null for an empty JSON string, so the fallback gives an empty list and no
        // radio buttons.
        val dropList = Gson().fromJson<List<KeyValueBean?>>(showDropListStr, dataType) ?: emptyList()
        for (index in dropList.indices) {
            val rb = CustomRadioButton(context)
            rb.text = dropList[index]?.v ?: ""
            // The view id is the list index, so checkedRadioButtonId later equals the chosen
            // entry's position in dropList.
            rb.id = index
            findViewById<RadioGroup>(R.id.rgChoose)?.addView(rb)
        }
        var defaultRadioButtonId = -1
        // Matches on the shown text and the first equal entry wins; with no match nothing is
        // pre-checked.
        for (i in dropList.indices) {
            if ((dropList[i]?.v ?: "") == defaultRadioButtonText) {
                defaultRadioButtonId = i
                break
            }
        }
        if (defaultRadioButtonId != -1) {
            findViewById<RadioGroup>(R.id.rgChoose)?.check(defaultRadioButtonId)
        }

        findViewById<TextView>(R.id.tvNegative)?.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvPositive)?.setOnClickListener {
            val selectIndex = findViewById<RadioGroup>(R.id.rgChoose)?.checkedRadioButtonId
            val value = findViewById<EditText>(R.id.etValue)?.text?.toString()

            // -1 means no button is checked, so the user is prompted and the dialog stays open.
            if (selectIndex == -1) {
                "请选择".toastTipMiddle()
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(value)) {
                "请输入设定的值".toastTipMiddle()
                return@setOnClickListener
            }

            // For example, picking the third entry with value "12.5" calls onDropInt("2", "12.5")
            // before closing.
            listener?.onDropInt(selectIndex.toString(), value ?: "")
            dismiss()
        }
    }

    fun showDialog() {
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .asCustom(this)
            .show()
    }
}
