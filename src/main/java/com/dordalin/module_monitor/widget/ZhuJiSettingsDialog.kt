/*
 * Bottom popup for choosing a data granularity (second, minute or hour data, held as 0, 1 or 2 in
 * dataType) and a start and end time, which it then hands to a BottomDialogOperationCallback. Two
 * time pickers embedded in the layout write startMills and endMills as their wheels move. The
 * radio group resets both times to a default window for the chosen granularity. The confirm button
 * checks the span against per-type limits, then dismisses and calls back. Callers open the popup
 * through showDialog, and XPopup then runs onCreate, where the pickers are built.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.listener.BottomDialogOperationCallback
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_pickerview.builder.TimePickerBuilder
import com.drarerix.lib_pickerview.view.TimePickerView
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.BottomPopupView

import java.util.Calendar
import java.util.Date

class ZhuJiSettingsDialog(
    context: Context,
    callBack: BottomDialogOperationCallback
) : BottomPopupView(context) {
    /**
     * Despite their names these are window lengths: one hour, one day and 30 days in milliseconds.
     * Each is the default look-back for one data type. The second and third are also the longest
     * spans allowed for second data and minute data.
     */
    companion object {
        const val SEC_MILLS: Long = 60 * 60 * 1000L //小时
        const val MIN_MILLS: Long = 24 * 60 * 60 * 1000L //天
        const val HOUR_MILLS: Long = 30 * 24 * 60 * 60 * 1000L //月
    }

    /**
     * Nullable copy of the constructor callback; the confirm handler reaches it only through a
     * safe call.
     */
    private var callBack: BottomDialogOperationCallback? = callBack

    // 当前数据类型 0秒数据 1分钟数据 2小时数据
    private var dataType = 0

    // 开始时间戳
    private var startMills: Long = TimeUtils.getNowMills() - SEC_MILLS

    // 开始时间选择器
    private lateinit var startPickerView: TimePickerView

    // 结束时间戳
    private var endMills: Long = TimeUtils.getNowMills()

    // 结束时间选择器
    private lateinit var endPickerView: TimePickerView

    override fun getImplLayoutId() = R.layout.main_zhu_ji_settings_layout

    override fun onCreate() {
        // 关闭弹窗
        findViewById<TextView?>(R.id.dismissDialog)?.setOnClickListener { dismiss() }
        // 设置
        findViewById<TextView?>(R.id.tvConfirm)?.setOnClickListener {
            // Equal times are rejected as well, so any range that passes has a positive span.
            if (startMills >= endMills) {
                "结束时间不能小于开始时间".toastTipMiddle()
                return@setOnClickListener
            }
            // Example: second data from 10:00 one day to 10:01 the next spans 24 h 1 min, which is
            // more than MIN_MILLS, so the toast shows and the popup stays open. Hour data (type 2)
            // has no upper limit.
            if (dataType == 0 && endMills - startMills > MIN_MILLS) {
                "秒数据查询时间不能大于一天".toastTipMiddle()
                return@setOnClickListener
            }
            if (dataType == 1 && endMills - startMills > HOUR_MILLS) {
                "分钟数据查询时间不能大于一个月".toastTipMiddle()
                return@setOnClickListener
            }
            // The popup is dismissed before the callback runs. The callback gets the type and a
            // text made of both times formatted by TimeUtils.millis2String and joined with " - ".
            dismiss()
            callBack?.onClickPositiveBtn(
                dataType,
                "${TimeUtils.millis2String(startMills)} - ${TimeUtils.millis2String(endMills)}"
            )
        }

        // Switching granularity discards any picked times: start becomes now minus that type's
        // default window, end becomes now, and both pickers move to match, so the new range fits
        // that type's limit. The pickers are assigned further down in onCreate, and this listener
        // only fires on later checks made by the user.
        findViewById<RadioGroup?>(R.id.rgTimeType)?.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbSecondData -> {
                    dataType = 0
                    val startCalendar = Calendar.getInstance()
                    // 秒
                    startMills = TimeUtils.getNowMills() - SEC_MILLS
                    startCalendar.time = TimeUtils.millis2Date(startMills)
                    startPickerView.setDate(startCalendar)
                }
                R.id.rbMinData -> {
                    dataType = 1
                    val startCalendar = Calendar.getInstance()
                    // 天
                    startMills = TimeUtils.getNowMills() - MIN_MILLS
                    startCalendar.time = TimeUtils.millis2Date(startMills)
                    startPickerView.setDate(startCalendar)
                }
                R.id.rbHourData -> {
                    dataType = 2
                    val startCalendar = Calendar.getInstance()
                    // 小时
                    startMills = TimeUtils.getNowMills() - HOUR_MILLS
                    startCalendar.time = TimeUtils.millis2Date(startMills)
                    startPickerView.setDate(startCalendar)
                }
            }
            // This runs after every branch, even for an unmatched checkedId, so end is refreshed
            // to now on any selection change.
            val endCalendar = Calendar.getInstance()
            endMills = TimeUtils.getNowMills()
            endCalendar.time = TimeUtils.millis2Date(endMills)
            endPickerView.setDate(endCalendar)
        }

        val startDate = Calendar.getInstance()
        if (startMills == 0L) {
            startMills = TimeUtils.getNowMills() - SEC_MILLS
        }
        startDate.time = TimeUtils.millis2Date(startMills)

        // endDate holds the end time as of onCreate and is also the upper bound of both pickers'
        // ranges, so neither picker can reach a moment after the popup was built.
        val endDate = Calendar.getInstance()
        if (endMills == 0L) {
            endMills = TimeUtils.getNowMills()
        }
        endDate.time = TimeUtils.millis2Date(endMills)

        // 开始时间选择器
        startPickerView =
            TimePickerBuilder(
                context
            ) { _: Date, _: View -> }
                .setLayoutRes(R.layout.main_pickerview_custom_time) {
                }
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setDate(startDate)
                .setTimeSelectChangeListener { date ->
                    startMills = TimeUtils.date2Millis(date)
                }
                .setRangDate(Calendar.getInstance().apply {
                    set(
                        2022, 1, 1
                    )
                }, endDate)
                .setDecorView(
                    findViewById<RelativeLayout>(R.id.rlStartTime).apply {
                        // The picker is drawn inside the rlStartTime container rather than in its
                        // own window. It fills the width and takes 20% of the app screen height in
                        // portrait or 40% in landscape.
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        layoutParams.height =
                            if (ScreenUtils.isPortrait())
                                (ScreenUtils.getAppScreenHeight() * 0.2).toInt()
                            else
                                (ScreenUtils.getAppScreenHeight() * 0.4).toInt()
                    }
                )
                .build()
                .apply {
                    // Back cannot cancel the embedded picker, and it is shown at once. The
                    // builder's select callback is empty, so the time-change listener above is the
                    // only path by which a picked start reaches startMills and the confirm check.
                    setKeyBackCancelable(false)
                    show(false)
                }

        // 结束时间选择器
        endPickerView =
            TimePickerBuilder(
                context
            ) { _: Date, _: View -> }
                .setLayoutRes(R.layout.main_pickerview_custom_time) {
                }
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setDate(endDate)
                .setTimeSelectChangeListener { date ->
                    endMills = TimeUtils.date2Millis(date)
                }
                .setRangDate(Calendar.getInstance().apply {
                    set(
                        2022, 1, 1
                    )
                }, endDate)
                .setDecorView(
                    findViewById<RelativeLayout>(R.id.rlEndTime).apply {
                        // Same sizing rule as the start picker, applied to the rlEndTime
                        // container.
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        layoutParams.height =
                            if (ScreenUtils.isPortrait())
                                (ScreenUtils.getAppScreenHeight() * 0.2).toInt()
                            else
                                (ScreenUtils.getAppScreenHeight() * 0.4).toInt()
                    }
                )
                .build()
                .apply {
                    // endMills is likewise updated only by the time-change listener above. Its
                    // range also ends at endDate.
                    setKeyBackCancelable(false)
                    show(false)
                }
    }

    /**
     * Entry point for callers: wraps this view in an XPopup and shows it, which is what triggers
     * onCreate and builds the pickers.
     */
    fun showDialog() {
        XPopup.Builder(context).asCustom(this).show()
    }

}
