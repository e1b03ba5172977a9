/*
 * Shows a bottom sheet where the user picks a data granularity, a set of parameter codes and a
 * start/end time, then reports the choice through OnHistoryDataSettingsCallback. onCreate builds
 * everything in order: the default time window, the single-select granularity chips, the
 * multi-select code chips seeded from UserInfoStore, then the two time pickers, whose listeners
 * write back into startMills and endMills. The granularity chip handler moves both pickers, so it
 * relies on the pickers being created later in the same onCreate, before any tap can happen.
 * Confirm validates the choice, stores the chosen codes and dismisses.
 */
package com.dordalin.module_light.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_light.R
import com.dordalin.module_light.bean.CodeBean
import com.dordalin.module_light.bean.DataTypeBean
import com.dordalin.module_light.bean.ParamsBean
import com.dordalin.module_light.callback.OnHistoryDataSettingsCallback
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_pickerview.listener.OnTimeSelectChangeListener
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_pickerview.view.TimePickerView
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.BottomPopupView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.util.Calendar

/**
 * The startMills and endMills passed in are replaced in onCreate by a window ending now, so they
 * only matter until the popup is created.
 */
class HistoryDataSettingsDialog(
    context: Context, var startMills: Long,
    var endMills: Long,
    var currentDataType: Int,
    var paramBean: ParamsBean,
    var callBack: OnHistoryDataSettingsCallback
) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.history_data_settings_dialog
    }

    /**
     * Caps the sheet at 90% of the app screen height, e.g. 2000 px gives 1800.
     */
    override fun getMaxHeight(): Int {
        return (ScreenUtils.getAppScreenHeight() * 0.9).toInt()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.dismissDialog)?.setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.ivDismissDialog)?.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreate() {
        initListener()
        // The window ends now and reaches back by a span chosen from currentDataType: type 0 one
        // hour, 2 thirty days, 3 360 days, and 1 or any other value one day.
        endMills = TimeUtils.getNowMills()
        startMills = when (currentDataType) {
            0 -> TimeUtils.getNowMills() - SEC_MILLS// 一小时
            2 -> TimeUtils.getNowMills() - HOUR_MILLS //一月
            3 -> TimeUtils.getNowMills() - DAY_MILLS//一年
            else -> TimeUtils.getNowMills() - MIN_MILLS // 一天
        }

        val dataCategoryList = arrayListOf<DataTypeBean>()
        dataCategoryList.add(
            DataTypeBean(
                false, 0, arrayListOf()
            )
        )
        dataCategoryList.add(
            DataTypeBean(
                false, 1, arrayListOf()
            )
        )
        dataCategoryList.add(
            DataTypeBean(
                false, 2, arrayListOf()
            )
        )
        dataCategoryList.add(
            DataTypeBean(
                false, 3, arrayListOf()
            )
        )
        // The highlighted chip comes from UserInfoStore.currentDataType, not the constructor's
        // currentDataType; the stored value must be 0..3, or this index throws.
        dataCategoryList[UserInfoStore.currentDataType].isChoose = true
        val dataCategorySettingsAdapter =
            object : TagAdapter<DataTypeBean>(dataCategoryList) {
                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    t: DataTypeBean?
                ): TextView {
                    val tvChild = LayoutInflater.from(context)
                        .inflate(R.layout.main_item_view_flow_layout, null) as TextView
                    if (t?.isChoose == true) {
                        tvChild.setBackgroundResource(R.drawable.main_solid_blue_20)
                        tvChild.setTextColor(ColorUtils.getColor(R.color.color_white))
                    } else {
                        tvChild.setBackgroundResource(R.drawable.main_solid_f8f8f8_20)
                        tvChild.setTextColor(ColorUtils.getColor(R.color.color_333333))
                    }
                    // Labels follow dataTpye: 0 second, 1 minute, 2 hour and 3 day data; any other
                    // value shows blank.
                    tvChild.text = when (t?.dataTpye ?: 0) {
                        0 -> "秒数据"
                        1 -> "分钟数据"
                        2 -> "小时数据"
                        3 -> "天数据"
                        else -> ""
                    }
                    return tvChild
                }
            }
        findViewById<TagFlowLayout>(R.id.dataCategoryFlowLayout)?.adapter =
            dataCategorySettingsAdapter
        // Single selection: clears every flag, marks the tapped chip, then notifyDataChanged makes
        // getView restyle all chips.
        findViewById<TagFlowLayout>(R.id.dataCategoryFlowLayout)?.setOnTagClickListener { _: View, position: Int, _: FlowLayout ->
            for (dataTypeBean in dataCategoryList) {
                dataTypeBean.isChoose = false
            }
            dataCategoryList[position].isChoose = true
            findViewById<TagFlowLayout>(R.id.dataCategoryFlowLayout)?.adapter?.notifyDataChanged()

            // 切换数据类型后按类型重置开始时间
            currentDataType = position
            // The list is built in order 0..3, so the chip position doubles as the data type;
            // switching type restarts the window at now.
            endMills = TimeUtils.getNowMills()
            endPickerView.setDate(Calendar.getInstance().apply { timeInMillis = endMills })
            // Uses the same spans as onCreate, e.g. tapping position 2 sets start to now minus
            // 2,592,000,000 ms (30 days).
            val spliceTime = when (currentDataType) {
                1 -> MIN_MILLS
                2 -> HOUR_MILLS
                3 -> DAY_MILLS
                0 -> SEC_MILLS
                else -> null
            }
            spliceTime?.let {
                startPickerView?.apply {
                    // startMills is set together with the picker, so confirm sees the new start
                    // even if the user never scrolls the picker.
                    startMills = TimeUtils.getNowMills() - it
                    val time = Calendar.getInstance()
                    time.time = TimeUtils.millis2Date(startMills)
                    setDate(time)
                }
            }
            true
        }

        // Only the first code group is offered; paramBean.codes must hold at least one group, or
        // this throws.
        codeList.addAll(paramBean.codes[0].codes)
        val chooseParamCodes = UserInfoStore.getCurrentChooseCode()
        for (i in 0 until codeList.size) {
            // Restores the selection saved by the last confirm.
            if (chooseParamCodes.contains(codeList[i].code)) codeList[i].isChoose = true
        }
        // With nothing restored, the first six codes are preselected: the loop breaks once i
        // reaches 6, so a list of 10 marks indices 0 to 5, which matches the limit of six checked
        // on confirm.
        if(codeList.none{it.isChoose}){
            for (i in 0 until codeList.size){
                if(i>5)break
                codeList[i]?.isChoose =  true
            }
        }
        val codeSettingsAdapter = object : TagAdapter<CodeBean>(codeList) {
            override fun getView(
                parent: FlowLayout?,
                position: Int,
                t: CodeBean?
            ): TextView {
                val tvChild = LayoutInflater.from(context)
                    .inflate(R.layout.main_item_view_flow_layout, null) as TextView
                // Reads the flag from codeList by position, so the toggles made in the click
                // handler show after notifyDataChanged.
                if (codeList[position].isChoose) {
                    tvChild.setBackgroundResource(R.drawable.main_solid_blue_20)
                    tvChild.setTextColor(ColorUtils.getColor(R.color.color_white))
                } else {
                    tvChild.setBackgroundResource(R.drawable.main_solid_f8f8f8_20)
                    tvChild.setTextColor(ColorUtils.getColor(R.color.color_333333))
                }
                tvChild.text = t?.name
                return tvChild
            }
        }
        findViewById<TagFlowLayout>(R.id.codeFlowLayout)?.adapter = codeSettingsAdapter
        findViewById<TagFlowLayout>(R.id.codeFlowLayout)?.setOnTagClickListener { _: View, position: Int, _: FlowLayout ->
            codeList[position].isChoose = !codeList[position].isChoose
            findViewById<TagFlowLayout>(R.id.codeFlowLayout)?.adapter?.notifyDataChanged()
            true
        }

        // Starts at the startMills computed above, with a fixed earliest selectable date; each
        // scroll updates startMills.
        startPickerView = TimerPickerUtils.showTimePickerWithDecorView(
            getContext(),
            findViewById<RelativeLayout>(R.id.rlStartTime),
            OnTimeSelectChangeListener { date ->
                startMills = TimeUtils.date2Millis(date)
            },
            TimerPickerUtils.TimeType.YEAR_MONTH_DAY_HOUR_MIN,
            startMills,
            rangeStartDate = Calendar.getInstance().apply { set(2024, 10, 10) }
        )

        // Mirrors the start picker for endMills.
        endPickerView = TimerPickerUtils.showTimePickerWithDecorView(
            getContext(),
            findViewById<RelativeLayout>(R.id.rlEndTime),
                OnTimeSelectChangeListener { date ->
                    endMills = TimeUtils.date2Millis(date)
                },
            TimerPickerUtils.TimeType.YEAR_MONTH_DAY_HOUR_MIN,
            endMills,
            rangeStartDate = Calendar.getInstance().apply { set(2024, 10, 10) }
        )

        findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            // Checks run in order: no code, more than six codes, start after end, and for type 0 a
            // span over eight hours (SEC_MILLS * 8), e.g. 09:00 to 18:00 is nine hours and is
            // rejected.
            val chooseCodeList = codeList.filter { it.isChoose }
            if (chooseCodeList.isEmpty()) {
                "请选择数据参数".toastTipMiddle()
                return@setOnClickListener
            }

            if(chooseCodeList.size>6){
                "最多选择六个参数".toastTipMiddle()
                return@setOnClickListener
            }

            //  开始时间不能大于结束时间
            if (startMills > endMills) {
                "开始时间不能大于结束时间".toastTipMiddle()
                return@setOnClickListener
            }
            // 秒数据查询不能超过八个小时
            if (endMills - startMills > SEC_MILLS * 8 && currentDataType == 0) {
                "秒数据查询不能超过八个小时".toastTipMiddle()
                return@setOnClickListener
            }
            // Saves the codes comma-joined with a trailing comma, e.g. codes A and B give "A,B,";
            // the isChoose test repeats the filter, so every chosen code is written.
            val stringCodeBuffer = StringBuffer()
            for (codeBean in chooseCodeList) {
                if(codeBean.isChoose)stringCodeBuffer.append("${codeBean.code},")
            }
            UserInfoStore.saveCurrentChooseCode(stringCodeBuffer.toString())
            // The caller receives the type as last chosen by chip or onCreate and the window as
            // last set by pickers or chip taps.
            callBack.onSettingsConfirm(
                currentDataType,
                chooseCodeList as ArrayList<CodeBean>,
                startMills,
                endMills
            )
            dismiss()
        }
    }
    /**
     * Both are assigned in onCreate after the chip handlers are set up; the granularity chip
     * handler reads them on tap.
     */
    private lateinit var endPickerView: TimePickerView
    private lateinit var startPickerView: TimePickerView

    /**
     * Shared by the code adapter, its click handler and confirm; it is filled once in onCreate.
     */
    private val codeList = arrayListOf<CodeBean>()

    /**
     * Wraps this view in an XPopup builder and shows it, returning the same dialog for chaining.
     */
    fun showDialog(): HistoryDataSettingsDialog {
        return XPopup.Builder(getContext()).asCustom(this).show() as HistoryDataSettingsDialog
    }

    companion object {
        /**
         * Look-back spans by type: 3,600,000 ms is one hour, 86,400,000 ms one day, 2,592,000,000
         * ms thirty days and 31,104,000,000 ms 360 days; the Long literal keeps each product out
         * of Int overflow.
         */
        const val SEC_MILLS = 3600000L//一小时
        const val MIN_MILLS = 24 * 3600000L// 一天
        const val HOUR_MILLS = 30 * 24 * 3600000L//一月
        const val DAY_MILLS = 360 * 24 * 3600000L//一年
    }
}
