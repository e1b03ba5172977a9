/*
 * Center popup for a control parameter that needs two picks: one option from a dropdown list and
 * one from a two-entry boolean list. Both lists are parsed with Gson from JSON strings on the
 * bean. The bean's setValue, in the form "dropKey,boolKey", preselects the matching buttons.
 * Confirm passes the keys of both selections to listener.onDropBool and dismisses, while
 * showDialog wraps the view in an XPopup with a scale-alpha animation.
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
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.CenterPopupView
import com.drarerix.lib_xpopup.enums.PopupAnimation

/**
 * 功能：主控界面参数列表控制量布尔下拉弹窗
 */
@SuppressLint("ViewConstructor")
class DropBoolDialog(
    context: Context,
    bean: ControlParamBean,
    listener: ControlOperationCallback
) : CenterPopupView(context) {
    private var bean: ControlParamBean? = bean
    private var listener: ControlOperationCallback? = listener

    override fun getImplLayoutId(): Int {
        return R.layout.main_control_drop_bool_dialog_layout
    }

    // 指定宽度
    override fun getMaxWidth(): Int {
        //宽为屏幕宽度的0.85倍
        return (ScreenUtils.getAppScreenWidth() * 0.85).toInt()
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tvParamUnit)?.apply {
            val content = bean?.paramName
            text = buildString {
                val dictBean =
                    MonitorConstants.controlUnitList.find { it.dictValue == bean?.unitType }
                append(content).append("（")
                    .append(dictBean?.dictLabel ?: "").append("）")
            }
        }
        //列表解析
        val dropdownJson = bean?.dropdownJson ?: ""
        val listType = object : TypeToken<List<KeyValueBean?>?>() {}.type
        // Gson returns null for an empty string, so a missing dropdownJson gives an empty list.
        // Malformed JSON throws instead.
        val dropList = Gson().fromJson<List<KeyValueBean?>>(dropdownJson, listType) ?: emptyList()
        //布尔选项解析
        val booleanJson = bean?.booleanJson ?: ""
        // The two-null fallback keeps the size-2 branch below running, which leaves both boolean
        // buttons with blank text.
        val boolList = Gson().fromJson<List<KeyValueBean?>>(booleanJson, listType) ?: listOf(null, null)

        //默认选择下拉框选项
        val dropChoose = bean?.setValue?.split(",")?.get(0)?.trim() ?: ""
        //默认选择布尔值选项
        val boolChoose = bean?.setValue?.split(",")?.getOrNull(1)?.trim() ?: ""

        //填充下拉框按钮
        for (index in dropList.indices) {
            val button = CustomRadioButton(context)
            button.text = dropList[index]?.v ?: ""
            // The view id is the list index, so checkedRadioButtonId later maps straight back to a
            // dropList position.
            button.id = index
            findViewById<RadioGroup>(R.id.rgChoose1)?.addView(button)
        }

        //遍历找到默认选择的下拉框选项
        val dropIndex = dropList.indexOfFirst { it?.k ?: "" == dropChoose }
        if (dropIndex != -1) {
            findViewById<RadioGroup>(R.id.rgChoose1)?.check(dropIndex)
        }

        //下拉选择列表中的布尔按钮
        if (boolList.size == 2) {
            boolList[0].let { open ->
                findViewById<RadioButton>(R.id.rbOpen2)?.text = open?.v ?: ""
                if (open?.k == boolChoose) findViewById<RadioGroup>(R.id.rgChoose2)?.check(
                    findViewById<RadioButton>(R.id.rbOpen2).id
                )
            }
            boolList[1].let { close ->
                findViewById<RadioButton>(R.id.rbClose2)?.text = close?.v ?: ""
                if (close?.k == boolChoose) findViewById<RadioGroup>(R.id.rgChoose2)?.check(
                    findViewById<RadioButton>(R.id.rbClose2).id
                )
            }
        }

        //取消按钮
        findViewById<TextView>(R.id.tvNegative)?.setOnClickListener { dismiss() }
        //确定按钮
        findViewById<TextView>(R.id.tvPositive)?.setOnClickListener {
            val id1 = findViewById<RadioGroup>(R.id.rgChoose1)?.checkedRadioButtonId
            val id2 = findViewById<RadioGroup>(R.id.rgChoose2)?.checkedRadioButtonId

            // RadioGroup reports -1 when nothing is checked. Returning early keeps the dialog open
            // so the user can finish choosing.
            if (id1 == -1) {
                "请选择下拉选项".toastTipMiddle()
                return@setOnClickListener
            }
            if (id2 == -1) {
                "请选择布尔选项".toastTipMiddle()
                return@setOnClickListener
            }

            // Any checked id other than rbOpen2 is treated as the second boolean option.
            if (id2 == R.id.rbOpen2) {
                // id1 indexes dropList directly because of the ids assigned when the buttons were
                // added.
                val dropDown = dropList[id1 ?: 0]?.k ?: ""
                val boolean = boolList.getOrNull(0)?.k ?: ""
                listener?.onDropBool(dropDown, boolean)
            } else {
                val dropDown = dropList[id1 ?: 0]?.k ?: ""
                val boolean = boolList.getOrNull(1)?.k ?: ""
                listener?.onDropBool(dropDown, boolean)
            }
            dismiss()
        }
    }

    /**
     * Call this after construction; the builder uses the view's own context, and the popup then
     * inflates the layout and runs onCreate.
     */
    fun showDialog() {
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .asCustom(this).show()
    }
}
