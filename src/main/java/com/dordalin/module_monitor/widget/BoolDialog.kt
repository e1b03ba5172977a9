/*
 * Shows a centred popup that lets the user pick one of two labelled values for a control parameter
 * and reports the chosen key through the callback. onCreate parses the parameter's booleanJson
 * into a key/value list, labels the two radio buttons from entries 0 and 1, and preselects one
 * from the stored setValue. It then wires the confirm and cancel buttons. Callers construct the
 * dialog and then call showDialog, which hands it to XPopup for display.
 */
package com.dordalin.module_monitor.widget

import android.annotation.SuppressLint
import android.content.Context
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
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.CenterPopupView
import com.drarerix.lib_xpopup.enums.PopupAnimation

@SuppressLint("ViewConstructor")
class BoolDialog(
    context: Context,
    private var bean: ControlParamBean,
    private var listener: ControlOperationCallback,
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.main_control_bool_dialog_layout
    }

    override fun getMaxWidth(): Int {
        return (ScreenUtils.getAppScreenWidth() * 0.85).toInt()
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tvParamUnit)?.apply {
            val paramName = bean.paramName
            // Finds the unit whose dictValue matches unitType; with no match the title ends in
            // empty brackets.
            val unitValue =
                MonitorConstants.controlUnitList.find { it.dictValue == bean.unitType }?.dictLabel
                    ?: ""
            text = "${paramName}（$unitValue）"
        }
        val booleanJson = bean.booleanJson ?: ""
        // Gson returns null for empty input, so a missing booleanJson falls back to two null
        // entries and both buttons get blank labels.
        val list = Gson().fromJson<MutableList<KeyValueBean?>?>(
            booleanJson, KeyValueListType().type
        ) ?: mutableListOf(null, null)
        LogUtils.e("booleanJson = $booleanJson")
        findViewById<RadioButton>(R.id.rbPositive)?.apply {
            text = list.getOrNull(0)?.v ?: ""
        }
        findViewById<RadioButton>(R.id.rbNegative)?.apply {
            text = list.getOrNull(1)?.v ?: ""
        }
        // The positive button is checked only when the first entry's key equals setValue; every
        // other case, including a null setValue or an empty list, checks the negative button.
        if (list.getOrNull(0)?.k == bean.setValue) {
            findViewById<RadioButton>(R.id.rbPositive)?.isChecked = true
            findViewById<RadioButton>(R.id.rbNegative)?.isChecked = false
        } else {
            findViewById<RadioButton>(R.id.rbPositive)?.isChecked = false
            findViewById<RadioButton>(R.id.rbNegative)?.isChecked = true
        }
        findViewById<TextView>(R.id.tvNegative)?.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvPositive)?.setOnClickListener {
            val checkedId = findViewById<RadioGroup>(R.id.rgChoose)?.checkedRadioButtonId
            // Any state other than the positive button being checked sends the second entry's key,
            // or an empty string if that entry is missing.
            if (checkedId != R.id.rbPositive) {
                listener.onBool(list.getOrNull(1)?.k ?: "")
            } else {
                listener.onBool(list.getOrNull(0)?.k ?: "")
            }
            dismiss()
        }
    }

    fun showDialog() {
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .asCustom(this)
            .show()
    }

    private class KeyValueListType : TypeToken<List<KeyValueBean?>>()
}
