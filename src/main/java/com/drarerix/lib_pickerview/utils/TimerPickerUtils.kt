/*
 * Builds and shows wheel pickers for dates and times, choosing which columns appear from a
 * TimeType. showTimePicker resolves its alias parameters, turns the TimeType into a six-flag
 * column mask, styles the builder and shows a popup that reports a confirmed choice to the select
 * listener. showTimePickerWithDecorView builds a custom-layout picker inside the given ViewGroup,
 * reports scroll changes only through a change listener, turns off back-key dismissal and returns
 * the view. The Long overload forwards to showTimePicker with that time as the opening position.
 */
package com.drarerix.lib_pickerview.utils

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.drarerix.lib_pickerview.R
import com.drarerix.lib_pickerview.builder.TimePickerBuilder
import com.drarerix.lib_pickerview.listener.OnTimeSelectChangeListener
import com.drarerix.lib_pickerview.listener.OnTimeSelectListener
import com.drarerix.lib_pickerview.view.TimePickerView
import com.drarerix.lib_utils.util.TimeUtils
import java.util.Calendar
import java.util.Date

object TimerPickerUtils {
    /**
     * Calendar months are zero-based, so 0 here is the first month; hour, minute and second keep
     * the values from getInstance() at object init.
     */
    private val startDateDefault: Calendar = Calendar.getInstance().apply {
        set(2023, 0, 1)
    }

    /**
     * Month 11 is the last month of the year under zero-based Calendar months.
     */
    private val endDateDefault: Calendar = Calendar.getInstance().apply {
        set(2026, 11, 31)
    }
    //弹出时间选择器
    // A null startDate or endDate leaves that end of the range open. The parameters after isCyclic
    // are the other names callers give listener, timeType and currentMills (the time it opens at).
    fun showTimePicker(
        context: Context,
        listener: OnTimeSelectListener? = null,
        timeType: TimeType = TimeType.YEAR_MONTH_DAY_HOUR_MIN,
        startDate: Calendar? = startDateDefault,
        endDate: Calendar? = endDateDefault,
        currentMills: Long = TimeUtils.getNowMills(),
        cancelText: String = "取消",
        submitText: String = "确定",
        titleText: String = "请选择",
        outSideCancelable: Boolean = true,
        contentTextSize: Int = 16,
        titleSize: Int = 18,
        isDialog: Boolean = false,
        isCyclic: Boolean = false,
        _onTimeSelectListener: OnTimeSelectListener? = null, type: TimeType? = null, _type: TimeType? = null,
        initMillis: Long? = null, selectTime: Long? = null, date: Long? = null, currentTime: Long? = null,
        endTime: Long? = null, time: Long? = null, selectedDay: Long? = null, initSelectDate: Long? = null,
        defaultDate: Long? = null, _selectTime: Long? = null
    ) {
        // The first non-null wins in this order: type, then _type, then timeType. For example,
        // type = null and _type = HOUR_MIN gives HOUR_MIN.
        val timeType = type ?: _type ?: timeType
        // Takes the first non-null alias in list order and falls back to currentMills. For
        // example, selectTime = 5000 and date = 9000 gives 5000, because selectTime comes first.
        val currentMills = listOfNotNull(initMillis, selectTime, date, currentTime, endTime, time, selectedDay,
            initSelectDate, defaultDate, _selectTime).firstOrNull() ?: currentMills
        // 获取传入时间的 Calendar 对象
        val calendar = TimeUtils.dateToCalendar(TimeUtils.millis2Date(currentMills))

        // 创建 TimePickerBuilder 对象
        val timePicker = TimePickerBuilder(context, requireNotNull(listener ?: _onTimeSelectListener)).apply {
            // Flags are ordered year, month, day, hour, minute, second, the same order as the
            // labels below. HOUR_MIN, for example, shows only the hour and minute wheels.
            when (timeType) {
                TimeType.YEAR -> setType(booleanArrayOf(true,false,false,false,false,false))
                TimeType.YEAR_MONTH -> setType(booleanArrayOf(true, true, false, false, false,false))
                TimeType.YEAR_MONTH_DAY -> setType(booleanArrayOf(true, true, true, false, false,false))
                TimeType.YEAR_MONTH_DAY_HOUR_MIN -> setType(booleanArrayOf(true, true, true, true, true,false))
                TimeType.YEAR_MONTH_DAY_HOUR_MIN_SECOND -> setType(booleanArrayOf(true, true, true, true, true,true))
                TimeType.HOUR_MIN_SECOND -> setType(booleanArrayOf(false, false, false, true, true,true))
                TimeType.HOUR_MIN -> setType(booleanArrayOf(false, false, false, true, true,false))
            }
            // If both listener and _onTimeSelectListener are null, requireNotNull above throws
            // IllegalArgumentException before any of these setters run.
            setCancelText(cancelText)
            setSubmitText(submitText)
            setContentTextSize(contentTextSize)
            setTitleSize(titleSize)
            setTitleText(titleText)
            setOutSideCancelable(outSideCancelable)
            isCyclic(isCyclic)  // 是否循环滚动
            setDate(calendar)

            //范围设置
            setRangDate(startDate, endDate)
            setTitleColor(Color.parseColor("#333333"))
            setSubmitColor(Color.parseColor("#555555"))
            setCancelColor(Color.parseColor("#555555"))
            setTitleBgColor(Color.WHITE)
            setBgColor(Color.WHITE)
            // One label per column, in the same order as the setType flags.
            setLabel("年", "月", "日", "时", "分", "秒")
            isCenterLabel(false)
            isDialog(isDialog)//是否弹窗模式
        }.build()

        timePicker.show()
    }

    /** The form with a Long startDate: that time is where the picker opens (currentMills). */
    fun showTimePicker(context: Context, listener: OnTimeSelectListener, timeType: TimeType = TimeType.YEAR_MONTH_DAY_HOUR_MIN, startDate: Long) =
        showTimePicker(context, listener, timeType, currentMills = startDate)

    /**
     * 带 DecorView 的时间选择器
     *
     * @param context 上下文对象，用于创建时间选择器
     * @param viewGroup 设置 DecorView 的 ViewGroup
     * @param listener 时间选择变化的监听器，用于处理选中时间的回调
     * @param timeType 时间类型，默认为 TimeType.YEAR_MONTH_DAY，表示时间选择的类型
     * @param currentMills 初始时间，默认为 TimeUtils.getNowMills()，表示初始时间的毫秒值
     * @param rangeStartDate 起始时间，默认为 Calendar.getInstance().apply { set(2020, 1, 1) }
     * @param rangeEndDate 结束时间，默认为 Calendar.getInstance().apply { set(2025, 1, 1) }
     * @return 返回时间选择器对象，可以根据需要进行操作
     */
    fun showTimePickerWithDecorView(
        context: Context,
        viewGroup: ViewGroup,
        listener: OnTimeSelectChangeListener,
        timeType: TimeType = TimeType.YEAR_MONTH_DAY,
        currentMills: Long = TimeUtils.getNowMills(),
        rangeStartDate: Calendar = Calendar.getInstance().apply {
            set(2020, 1, 1)
        },
        rangeEndDate: Calendar = Calendar.getInstance().apply {
            set(2025, 1, 1)
        }
    ): TimePickerView {
        // The confirm callback and the custom-layout callback are empty, so this picker reports
        // the time only through the change listener set below.
        val timePickerView = TimePickerBuilder(context) { date: Date, v: View ->
        }.setLayoutRes(R.layout.pickerview_custom_time) { v: View ->
        }.apply {
            // Same column mapping as in showTimePicker.
            when (timeType) {
                TimeType.YEAR -> setType(booleanArrayOf(true,false,false,false,false,false))
                TimeType.YEAR_MONTH -> setType(booleanArrayOf(true, true, false, false, false,false))
                TimeType.YEAR_MONTH_DAY -> setType(booleanArrayOf(true, true, true, false, false,false))
                TimeType.YEAR_MONTH_DAY_HOUR_MIN -> setType(booleanArrayOf(true, true, true, true, true,false))
                TimeType.YEAR_MONTH_DAY_HOUR_MIN_SECOND -> setType(booleanArrayOf(true, true, true, true, true,true))
                TimeType.HOUR_MIN_SECOND -> setType(booleanArrayOf(false, false, false, true, true,true))
                TimeType.HOUR_MIN -> setType(booleanArrayOf(false, false, false, true, true,false))
            }
             // 设置初始时间
            val calendar = Calendar.getInstance().apply {
                // Converts the epoch milliseconds into the Calendar's time, so the picker opens at
                // currentMills.
                time = TimeUtils.millis2Date(currentMills)
            }
            setDate(calendar)

            // 设置选择变化的监听器
            setTimeSelectChangeListener(listener)

            // 设置时间范围
            setRangDate(rangeStartDate, rangeEndDate)

            // 设置 DecorView
            setDecorView(viewGroup)
        }.build()

        // 设置返回键不可取消
        timePickerView.setKeyBackCancelable(false)

        // 显示时间选择器
        timePickerView.show(false)
        // Returns the shown view so the caller keeps a handle to it, since the back key no longer
        // dismisses it.
        return timePickerView
    }



    /**
     * Each value picks which of the six wheels are visible through the flag arrays in the when
     * blocks.
     */
    enum class TimeType {
        YEAR,
        YEAR_MONTH,
        YEAR_MONTH_DAY,
        YEAR_MONTH_DAY_HOUR_MIN,
        YEAR_MONTH_DAY_HOUR_MIN_SECOND,
        HOUR_MIN_SECOND,
        HOUR_MIN
    }
}
