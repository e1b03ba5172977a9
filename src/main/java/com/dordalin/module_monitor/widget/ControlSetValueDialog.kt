/*
 * Shows a dialog for setting one control parameter's value, and initEvents fills its layout from a
 * ControlParamBean. The bean's valueType picks what the dialog shows. "1" shows a numeric field
 * with a unit looked up in MonitorConstants.controlUnitList. "2" shows two radio buttons labelled
 * from booleanJson. "3" shows a single-choice list fed from dropdownJson through PullDownAdapter.
 * "9" only sets the keyboard type of the value field, and "4" leaves the layout untouched. Cancel
 * reports to the DialogOperationCallback and then closes the dialog, while the layout id and width
 * come from the BaseDialogFragment overrides.
 */
package com.dordalin.module_monitor.widget

import android.text.Editable
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.PullDownAdapter
import com.dordalin.module_monitor.bean.ControlParamBean
import com.dordalin.module_monitor.bean.KeyValueBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.drarerix.lib_base.base.BaseDialogFragment
import com.drarerix.lib_base.listener.DialogOperationCallback
import com.drarerix.lib_utils.util.ScreenUtils

/**
 * 管控参数设值弹窗
 */
class ControlSetValueDialog(
    private var controlParamBean: ControlParamBean? = null,
    private var operationCallback: DialogOperationCallback? = null
) :
    BaseDialogFragment() {

    /**
     * Created only for valueType "3", so it stays null for every other type, and the item-click
     * handler reaches it through safe calls.
     */
    private var mAdapter: PullDownAdapter? = null

    /**
     * Reads views through requireView(), so it needs the dialog's view to exist already; with a
     * null controlParamBean only the button listeners are wired.
     */
    override fun initEvents() {
        //初始化数据
        if (controlParamBean != null) {
            requireView().findViewById<TextView>(R.id.tvParamName)?.text =
                controlParamBean!!.paramName
            //管控参数 数据类型:数值型-1，布尔-2，下拉-3，描述-4，复杂-9
            if (controlParamBean!!.valueType == "1") {
                //数值类型
                requireView().findViewById<LinearLayout>(R.id.llNumberType)?.visibility =
                    View.VISIBLE
                // Puts the stored setValue into the field as editable text, so the user starts
                // from the current value.
                requireView().findViewById<EditText>(R.id.etValue)?.text =
                    Editable.Factory.getInstance().newEditable(controlParamBean!!.setValue)
                //查找数据字典中管控单位
                var bean: DataDictBean? =
                    MonitorConstants.controlUnitList.find { it.dictValue == controlParamBean!!.unitType }
                // A missing dictionary entry and an entry whose label is "无" both end up as an
                // empty unit text; any other label is shown as it is.
                var dictLabel = bean?.dictLabel ?: "无"
                if (dictLabel == "无") {
                    requireView().findViewById<TextView>(R.id.tvParamUnit)?.text = ""
                } else {
                    requireView().findViewById<TextView>(R.id.tvParamUnit)?.text = dictLabel
                }
                // Only "0101" and "0102" change the keyboard; any other detail code keeps the
                // input type the layout gives the EditText.
                if (controlParamBean!!.valueTypeDetail == "0101") {
                    //正整数
                    requireView().findViewById<EditText>(R.id.etValue)
                        ?.inputType = InputType.TYPE_CLASS_NUMBER
                } else if (controlParamBean!!.valueTypeDetail == "0102") {
                    //小数
                    requireView().findViewById<EditText>(R.id.etValue)
                        ?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                }
            } else if (controlParamBean!!.valueType == "4") {
                //描述类型不做处理
            } else if (controlParamBean!!.valueType == "2") {
                //布尔
                requireView().findViewById<LinearLayout>(R.id.llBooleanType)?.visibility =
                    View.VISIBLE
                //布尔选项
                var booleanList: ArrayList<KeyValueBean> = Gson().fromJson(
                    controlParamBean!!.booleanJson,
                    BooleanOptionListToken().type
                )
                //赋值选项值
                requireView().findViewById<RadioButton>(R.id.rbOne)?.text = booleanList[0].v
                // booleanJson must decode to at least two entries, since indexes 0 and 1 are read.
                requireView().findViewById<RadioButton>(R.id.rbTwo)?.text = booleanList[1].v
                // rbOne is checked only when its key k equals setValue; otherwise rbTwo is
                // checked, even when setValue matches neither key.
                if (booleanList[0].k == controlParamBean!!.setValue) {
                    requireView().findViewById<RadioButton>(R.id.rbOne).isChecked = true
                    requireView().findViewById<RadioButton>(R.id.rbTwo).isChecked = false
                } else {
                    requireView().findViewById<RadioButton>(R.id.rbOne).isChecked = false
                    requireView().findViewById<RadioButton>(R.id.rbTwo).isChecked = true
                }
            } else if (controlParamBean!!.valueType == "3") {
                //下拉
                requireView().findViewById<LinearLayout>(R.id.llPullDownType)?.visibility =
                    View.VISIBLE
                //下拉选项
                var optionList: ArrayList<KeyValueBean> = Gson().fromJson(
                    controlParamBean!!.dropdownJson,
                    DropdownOptionListToken().type
                )
                //获取本次设置的选项在json数组中的序号，并赋值选中
                optionList[controlParamBean!!.setValue.toInt()].isChoosed = true
                //初始化下拉列表
                requireView().findViewById<RecyclerView?>(R.id.recyclerView)?.apply {
                    layoutManager = LinearLayoutManager(mContext)
                    // The adapter starts empty and receives optionList last, so the option already
                    // marked from setValue (the zero-based position, e.g. "2" marks the third
                    // entry) shows as chosen on the first draw.
                    mAdapter = PullDownAdapter(ArrayList())
                    // Single choice: a click clears isChoosed on every item, marks the clicked
                    // item and redraws the whole list. With options A, B and C and B chosen,
                    // tapping C leaves only C chosen.
                    mAdapter?.setOnItemClickListener { adapter, view, position ->
                        var bean: KeyValueBean = (adapter.data[position] as KeyValueBean)
                        //单选：先清除所有选中状态
                        mAdapter?.data?.let { data ->
                            data.forEach {
                                it.isChoosed = false
                            }
                            bean.isChoosed = true
                            mAdapter?.notifyDataSetChanged()
                        }
                    }

                    adapter = mAdapter
                    mAdapter?.addData(optionList)
                }
            } else if (controlParamBean!!.valueType == "9") {
                //根据类型明细设置输入框键盘类型
                if (controlParamBean!!.valueTypeDetail == "0901") {
                    //正整数
                    requireView().findViewById<EditText>(R.id.etValue)
                        ?.inputType = InputType.TYPE_CLASS_NUMBER
                } else if (controlParamBean!!.valueTypeDetail == "0902") {
                    //小数
                    requireView().findViewById<EditText>(R.id.etValue)
                        ?.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL
                } else if (controlParamBean!!.valueTypeDetail == "0903") {
                    // Detail codes "0902" through "0906" all get the same decimal-flag input type,
                    // and codes outside "0901"–"0906" leave the input type unchanged.
                    requireView().findViewById<EditText>(R.id.etValue)
                        ?.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL
                } else if (controlParamBean!!.valueTypeDetail == "0904") {
                    requireView().findViewById<EditText>(R.id.etValue)
                        ?.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL
                } else if (controlParamBean!!.valueTypeDetail == "0905") {
                    requireView().findViewById<EditText>(R.id.etValue)
                        ?.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL
                } else if (controlParamBean!!.valueTypeDetail == "0906") {
                    requireView().findViewById<EditText>(R.id.etValue)
                        ?.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL
                }

            }
        }
        //取消
        requireView().findViewById<TextView>(R.id.tvNegative)?.setOnClickListener {
            // The callback is told before the dialog dismisses itself; with a null callback the
            // dialog just closes.
            operationCallback?.onClickNegativeBtn()
            dismiss()
        }
        //确定
        requireView().findViewById<TextView>(R.id.tvPositive)?.setOnClickListener {

        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.main_control_set_value_dialog_layout
    }

    override fun getDialogWidth(): Int {
        // Width is 80% of the app screen width, truncated to an Int; for example, 1080 px gives
        // 864.
        return (ScreenUtils.getAppScreenWidth() * 0.8).toInt()
    }
}
