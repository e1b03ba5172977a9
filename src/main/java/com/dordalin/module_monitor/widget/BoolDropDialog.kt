/*
 * Shows a centred popup that asks for two choices at once for a control parameter and passes both
 * selected keys to onBoolDrop. One choice comes from a fixed pair parsed from booleanJson, the
 * other from a variable-length list parsed from dropdownJson. onCreate builds the title, parses
 * both lists and creates one radio button per dropdown entry. It preselects the stored values
 * split from setValue, and wires the confirm button to check that both groups have a selection
 * before reporting and dismissing. Callers build the dialog and then call showDialog to display it
 * through XPopup.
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
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.CenterPopupView
import com.drarerix.lib_xpopup.enums.PopupAnimation

@SuppressLint("ViewConstructor")
class BoolDropDialog(
    context: Context,
    private var bean: ControlParamBean,
    private var listener: ControlOperationCallback,
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.main_control_bool_drop_dialog_layout
    }

    /**
     * Caps the popup at 85% of the app screen width, truncated: 918 pixels on a 1080-pixel screen.
     */
    override fun getMaxWidth(): Int {
        return (ScreenUtils.getAppScreenWidth() * 0.85).toInt()
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tvParamUnit)?.apply {
            val paramName = bean.paramName
            val unitValue =
                MonitorConstants.controlUnitList.find { it.dictValue == bean.unitType }?.dictLabel
                    ?: ""
            text = "${paramName}（$unitValue）"
        }
        val dropdownJson = bean.dropdownJson ?: ""
        val dropDownList = Gson().fromJson<MutableList<KeyValueBean?>>(
            dropdownJson, KeyValueListType().type
        ) ?: mutableListOf()
        val booleanJson = bean.booleanJson ?: ""
        // An empty booleanJson makes Gson return null, giving two null entries so the size check
        // below still passes, with blank labels.
        val booleanList = Gson().fromJson<MutableList<KeyValueBean?>>(
            booleanJson, KeyValueListType().type
        ) ?: mutableListOf(null, null)
        LogUtils.e("dropdownJson = $dropdownJson")
        LogUtils.e("booleanJson = $booleanJson")
        findViewById<TextView>(R.id.tvNegative)?.setOnClickListener {
            dismiss()
        }

        // setValue has the form "<boolean key>,<dropdown key>"
        val setValue = bean.setValue ?: ""
        // Without a comma, setup ends here: no preselection, no dropdown buttons and no confirm
        // handler are added.
        if (!setValue.contains(",")) return
        // Since a comma is present, split yields at least two parts, so index 1 exists; "1, B"
        // gives "1" and "B" after trimming.
        val setValueBoolean = bean.setValue?.split(",")?.get(0)?.trim() ?: ""
        val setValueDropdown = bean.setValue?.split(",")?.get(1)?.trim() ?: ""
        // The pair is labelled and preselected only when exactly two boolean entries were parsed;
        // the group stays unchecked if neither key matches.
        if (booleanList.size == 2) {
            findViewById<RadioButton>(R.id.rbOpen2)?.apply {
                text = booleanList[0]?.v ?: ""
            }
            if (booleanList[0]?.k == setValueBoolean) {
                findViewById<RadioGroup>(R.id.rgChoose2)?.check(findViewById<RadioButton>(R.id.rbOpen2).id)
            }
            findViewById<RadioButton>(R.id.rbClose2)?.apply {
                text = booleanList[1]?.v ?: ""
            }

            if (booleanList[1]?.k == setValueBoolean) {
                findViewById<RadioGroup>(R.id.rgChoose2)?.check(findViewById<RadioButton>(R.id.rbClose2).id)
            }
        }
        // dropdown buttons use their list index as view id
        for (index in 0 until dropDownList.size) {
            val radioButton = CustomRadioButton(context)
            val bean = dropDownList[index]
            radioButton.text = bean?.v ?: ""
            // Using the index as the view id lets check(index) below and dropDownList[checkedId1]
            // in the confirm handler map a checked button straight back to its entry: entries A, B
            // and C get ids 0, 1 and 2.
            radioButton.id = index
            findViewById<RadioGroup>(R.id.rgChoose1)?.addView(radioButton)
        }
        val index = dropDownList.indexOfFirst {
            val curValue = it?.k ?: ""
            curValue == setValueDropdown
        }
        if (index != -1) {
            findViewById<RadioGroup>(R.id.rgChoose1)?.check(index)
        }
        findViewById<TextView>(R.id.tvPositive)?.setOnClickListener {
            val checkedId2 = findViewById<RadioGroup>(R.id.rgChoose2)?.checkedRadioButtonId
            val checkedId1 = findViewById<RadioGroup>(R.id.rgChoose1)?.checkedRadioButtonId
            // RadioGroup reports -1 when nothing is checked, so a toast is shown and the dialog
            // stays open until both groups have a choice.
            if (checkedId2 == -1) {
                "请选择布尔选项".toastTipMiddle()
                return@setOnClickListener
            }
            if (checkedId1 == -1) {
                "请选择下拉选项".toastTipMiddle()
                return@setOnClickListener
            }
            // Anything but the first boolean button sends the second entry's key; the dropdown key
            // comes from the entry whose index equals the checked id.
            if (checkedId2 != R.id.rbOpen2) {
                val boolean = booleanList.getOrNull(1)?.k ?: ""
                val dropDown = dropDownList[checkedId1 ?: 0]?.k ?: ""
                listener.onBoolDrop(boolean, dropDown)
            } else {
                val boolean = booleanList.getOrNull(0)?.k ?: ""
                val dropDown = dropDownList[checkedId1 ?: 0]?.k ?: ""
                listener.onBoolDrop(boolean, dropDown)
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
