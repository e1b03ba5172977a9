/*
 * Bottom sheet that holds two embedded date pickers, one for the start and one for the end of a
 * range, with a button to confirm and a button to cancel. A zero start or end means unset and
 * becomes 30 days ago or now. Each picker's change listener writes the chosen date straight into
 * startMills or endMills, so the confirm button reads those fields instead of a submit callback.
 * Confirm only passes the range on when the end is later than the start.
 */
package com.dordalin.module_monitor.widget

import android.widget.RelativeLayout
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.listener.DialogOperationCallback
import com.drarerix.lib_base.base.BaseBottomSheetDialogFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_pickerview.builder.TimePickerBuilder
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.TimeUtils
import java.util.Calendar

class TimeChooseDialog(
    private var startMills:Long = 0L,
    private var endMills:Long = 0L,
    private var isYearMonth:Boolean = false,
    private var operationCallback:DialogOperationCallback? = null): BaseBottomSheetDialogFragment() {


    companion object{
        //一个月的毫秒值
        const val ONE_MONTH_DAYS_MILLS = 30 *24 *60 *60 *1000L
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_time_choose_dialog_layout
    }

    override fun getDialogHeight(): Int {
        return (ScreenUtils.getAppScreenHeight() *0.7).toInt()
    }

    override fun initEvents() {
        val startCalender = Calendar.getInstance()
        // Zero means no start was given, so the range defaults to the last 30 days.
        if (startMills == 0L) startMills = TimeUtils.getNowMills() - ONE_MONTH_DAYS_MILLS
        startCalender.time = TimeUtils.millis2Date(startMills)
        val endCalender = Calendar.getInstance()
        if (endMills == 0L) endMills = TimeUtils.getNowMills()
        endCalender.time = TimeUtils.millis2Date(endMills)
        // The submit callback is empty because the value is already taken from the change listener
        // below.
        val startTimePickerBuilder = TimePickerBuilder(mContext, {date, v ->
        })
            .setLayoutRes(R.layout.main_pickerview_custom_time) {

            }
        // Year-month mode turns off the third flag, so only year and month can be chosen;
        // otherwise the day can be chosen too.
        if (isYearMonth){
            startTimePickerBuilder.setType(booleanArrayOf(true, true, false, false,false, false))
        }else{
            startTimePickerBuilder.setType(booleanArrayOf(true, true, true, false,false, false))
        }
        val startTimePicker = startTimePickerBuilder
            .setDate(startCalender)
            .setTimeSelectChangeListener { date ->
                startMills = TimeUtils.date2Millis(date)
            }
            //设定日期范围
            .setRangDate(MonitorConstants.startDate,MonitorConstants.endDate)
        // The picker is built into this container inside the sheet, not in a window of its own.
        val startDecorView = requireView().findViewById<RelativeLayout>(R.id.rlStartTime)
        // -1 is MATCH_PARENT; the height is 20% of the app screen height, e.g. 2000 px gives 400
        // px.
        startDecorView.layoutParams.width = -1
        startDecorView.layoutParams.height = (ScreenUtils.getAppScreenHeight() *0.2).toInt()
        val startPickerView = startTimePicker.setDecorView(startDecorView).build()
        // The back key does not cancel this embedded picker.
        startPickerView.setKeyBackCancelable(false)
        startPickerView.show(false)

        // Built the same way as the start picker, but it writes endMills and lives in the
        // rlEndTime container.
        val endTimePickerBuilder = TimePickerBuilder(mContext, {date, v ->
        })
            .setLayoutRes(R.layout.main_pickerview_custom_time) {

            }
        if (isYearMonth){
            endTimePickerBuilder.setType(booleanArrayOf(true, true, false, false,false, false))
        }else{
            endTimePickerBuilder.setType(booleanArrayOf(true, true, true, false,false, false))
        }
        val endTimePicker = endTimePickerBuilder
            .setDate(endCalender)
            .setTimeSelectChangeListener { date ->
                endMills = TimeUtils.date2Millis(date)
            }
            //设定日期范围
            .setRangDate(MonitorConstants.startDate,MonitorConstants.endDate)
        val endDecorView = requireView().findViewById<RelativeLayout>(R.id.rlEndTime)
        endDecorView.layoutParams.width = -1
        endDecorView.layoutParams.height = (ScreenUtils.getAppScreenHeight() *0.2).toInt()
        val endPickerView = endTimePicker.setDecorView(endDecorView).build()
        endPickerView.setKeyBackCancelable(false)
        endPickerView.show(false)

        // Tells the callback about the cancel, then closes without passing any dates.
        requireView().findViewById<TextView>(R.id.dismissDialog)?.setOnClickListener{
            operationCallback?.onClickNegativeBtn()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvPositive)?.setOnClickListener { 
            // Equal values are also rejected, e.g. start 1000 and end 1000 show the toast and keep
            // the sheet open.
            if (endMills <= startMills){
                "结束时间必须大于开始时间".toastTipMiddle()
            }else{
                // The callback gets the last values the pickers wrote, or the defaults if the user
                // never moved them.
                operationCallback?.onClickPositiveBtn(startMills,endMills)
                dismiss()
            }
        }
    }
}
