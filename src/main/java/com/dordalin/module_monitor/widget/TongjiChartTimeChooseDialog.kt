/*
 * A bottom sheet fragment, 85% of the screen high, with two inline year/month/day wheel pickers
 * for a start date and an end date. initEvents fills in defaults for missing bounds, embeds each
 * picker in its own container, and updates startMills or endMills as soon as its wheels move. The
 * confirm button accepts the range only when the end is after the start, then passes both values
 * in milliseconds to the callback and dismisses. The cancel button notifies the callback before
 * closing.
 */
package com.dordalin.module_monitor.widget

import android.widget.RelativeLayout
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.constants.MonitorConstants
import com.drarerix.lib_base.base.BaseBottomSheetDialogFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.listener.DialogOperationCallback
import com.drarerix.lib_pickerview.builder.TimePickerBuilder
import com.drarerix.lib_pickerview.view.TimePickerView
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.TimeUtils
import java.util.Calendar

class TongjiChartTimeChooseDialog(
    private var startMills: Long = 0,
    private var endMills: Long = 0,
    private var operationCallback: DialogOperationCallback? = null
) : BaseBottomSheetDialogFragment() {

    companion object {
        //一年的天数 360天
        const val ONE_YEAR_DAYS_MILLS = 360L * 24 * 60 * 60 * 1000
    }

    override fun getLayoutResId(): Int {
        return R.layout.m_tongji_chart_time_choose_dialog_layout
    }

    override fun getDialogHeight(): Int {
        return (ScreenUtils.getAppScreenHeight() * 0.85).toInt()
    }

    override fun initEvents() {
        var sDate = Calendar.getInstance()
        // A value of 0 means no start was given, so the range defaults to 360 days before now.
        if (startMills == 0L) {
            startMills = TimeUtils.getNowMills() - ONE_YEAR_DAYS_MILLS
        }
        sDate.setTime(TimeUtils.millis2Date(startMills))
        var eDate = Calendar.getInstance()
        if (endMills == 0L) {
            endMills = TimeUtils.getNowMills()
        }
        eDate.setTime(TimeUtils.millis2Date(endMills))

        // The confirm callback is empty because values are taken from the change listener while
        // the wheels scroll, so no separate picker confirmation is needed.
        TimePickerBuilder(getMContext()) { date, v -> }
            .setLayoutRes(R.layout.m_pickerview_custom_time) {}
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setDate(sDate)
            .setTimeSelectChangeListener {
                // Overwrites the stored start on every wheel change, so the dialog's confirm
                // button reads the latest position.
                startMills = TimeUtils.date2Millis(it)
            }
            .setRangDate(MonitorConstants.startDate, MonitorConstants.endDate)
            .run {
                // Embeds the picker in a container inside this fragment's view instead of its own
                // window; -1 is MATCH_PARENT, and the height is 20% of the screen.
                val rlStartTime = requireView().findViewById<RelativeLayout>(R.id.rlStartTime)
                rlStartTime.layoutParams.width = -1
                rlStartTime.layoutParams.height = (ScreenUtils.getAppScreenHeight() * 0.2).toInt()
                setDecorView(rlStartTime)
            }.build().apply {
                setKeyBackCancelable(false)
            }.show(false)

        TimePickerBuilder(getMContext()) { date, v -> }
            .setLayoutRes(R.layout.m_pickerview_custom_time) {}
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setDate(eDate)
            .setTimeSelectChangeListener {
                endMills = TimeUtils.date2Millis(it)
            }
            .setRangDate(MonitorConstants.startDate, MonitorConstants.endDate)
            .run {
                val rlEndTime = requireView().findViewById<RelativeLayout>(R.id.rlEndTime)
                rlEndTime.layoutParams.width = -1
                rlEndTime.layoutParams.height = (ScreenUtils.getAppScreenHeight() * 0.2).toInt()
                setDecorView(rlEndTime)
            }.build().apply {
                setKeyBackCancelable(false)
            }.show(false)


        requireView().findViewById<TextView>(R.id.dismissDialog)?.let {
            it.setOnClickListener {
                operationCallback?.onClickNegativeBtn()
                dismiss()
            }
        }

        requireView().findViewById<TextView>(R.id.tvPositive)?.run {
            setOnClickListener {
                // Equal values are rejected too, so picking the same day on both wheels gives no
                // callback.
                if (endMills <= startMills) {
                    "结束时间必须大于开始时间".toastTipMiddle()
                    return@setOnClickListener
                }
                // Passes either the defaults computed above or the last picked values.
                operationCallback?.onClickPositiveBtn(startMills, endMills)
                dismiss()
            }
        }
    }
}
