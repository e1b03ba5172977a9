/*
 * Shows a bottom popup with two embedded date-time wheels for picking a start and an end moment,
 * and passes the pair to a callback. onCreate seeds each wheel from startMills or endMills. Each
 * wheel's change listener writes back into that same field, so on confirm the fields hold the last
 * scrolled values. Confirm checks their order before calling onTimeChooseCallBack.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.listener.OnTimeChooseCallback
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_pickerview.builder.TimePickerBuilder
import com.drarerix.lib_pickerview.view.TimePickerView
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView
import java.util.Calendar

/**
 * A startMills of 0 means unset and is replaced in onCreate. The default endMills is taken when
 * the popup is constructed, not when it opens.
 */
class ChatHistoryTimePop(context: Context,var startMills: Long = 0, var endMills: Long = TimeUtils.getNowMills(),var onTimeChooseCallBack: OnTimeChooseCallback) : BaseBottomPopView(context)  {
    private lateinit var startPickerView: TimePickerView
    private lateinit var endPickerView: TimePickerView
    override fun getImplLayoutId(): Int {
        return R.layout.chat_history_time_choose_layout
    }

    override fun onCreate() {
        val calendar = Calendar.getInstance()
        // An unset start falls back to 24 hours ago: 1000*60*60*24 = 86,400,000 ms, which fits in
        // an Int before it is subtracted from the Long current time.
        if (startMills == 0L) startMills = TimeUtils.getNowMills() - (1000 * 60 * 60 * 24)
        calendar.time = TimeUtils.millis2Date(startMills)
        // The select callback is empty because the change listener below tracks the chosen value.
        // Both wheels accept only dates between MonitorConstants.startDate and
        // MonitorConstants.endDate.
        val startTimePickerBuilder =
            TimePickerBuilder(getContext()) { date, v -> }
                .setLayoutRes(
                    R.layout.main_pickerview_custom_time
                ) {}
                .setType(booleanArrayOf(true, true, true, true, true, false)) // 类型
                .setDate(calendar)
                .setTimeSelectChangeListener { date ->
                    startMills = TimeUtils.date2Millis(date)
                }
                .setRangDate(MonitorConstants.startDate, MonitorConstants.endDate)
        val rlStartTime = findViewById<RelativeLayout>(R.id.rlStartTime)
        rlStartTime.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Each wheel's container is set to a fifth of the app screen height before build. For
        // example, a 2000 px screen gives 400 px.
        rlStartTime.layoutParams.height = ((ScreenUtils.getAppScreenHeight() * 0.2).toInt())
        startPickerView = startTimePickerBuilder.setDecorView(rlStartTime)
            .build()
        startPickerView.setKeyBackCancelable(false)
        startPickerView.show(false)
        val calendarEnd = Calendar.getInstance()
        // An explicit 0 end is also treated as now, the same way an unset start gets a default.
        if (endMills == 0L) {
            endMills = TimeUtils.getNowMills()
        }
        calendarEnd.time = TimeUtils.millis2Date(endMills)
        val endTimeBuilder =
            TimePickerBuilder(getContext()) { date, v -> }
                .setLayoutRes(
                    R.layout.main_pickerview_custom_time
                ) {}
                .setType(booleanArrayOf(true, true, true, true, true, false)) // 类型
                .setDate(calendarEnd)
                .setTimeSelectChangeListener { date ->
                    endMills = TimeUtils.date2Millis(date)
                }
                .setRangDate(MonitorConstants.startDate, MonitorConstants.endDate)
        val rlEndTime = findViewById<RelativeLayout>(R.id.rlEndTime)
        rlEndTime.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        rlEndTime.layoutParams.height = ((ScreenUtils.getAppScreenHeight() * 0.2).toInt())
        endPickerView = endTimeBuilder.setDecorView(rlEndTime)
            .build()
        endPickerView.setKeyBackCancelable(false)
        endPickerView.show(false)
        findViewById<TextView>(R.id.dismissDialog)?.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            // Equal times are rejected too, so a zero-length range never reaches the callback. The
            // popup stays open so the user can adjust the wheels.
            if (endMills <= startMills){
                "结束时间必须大于开始时间".toastTipMiddle()
                return@setOnClickListener
            }
            onTimeChooseCallBack.onTimeChoose(startMills, endMills)
            dismiss()
        }


    }



}
