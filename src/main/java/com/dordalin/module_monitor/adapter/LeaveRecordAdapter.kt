/*
 * Binds each LeaveRecordBean to a u_item_leave_record row that shows a leave-type label and a time
 * span. The string leaveConfigId is matched against "1" to "13" for fixed labels, and any other
 * value, null included, gets the generic label. For the span, each end's date and time strings are
 * joined with a space, parsed to milliseconds, and formatted as "MM/dd HH:mm".
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.LeaveRecordBean
import com.drarerix.lib_utils.util.TimeUtils

class LeaveRecordAdapter(data: MutableList<LeaveRecordBean>) : BaseQuickAdapter<LeaveRecordBean, BaseViewHolder>(R.layout.u_item_leave_record, data) {
    override fun convert(holder: BaseViewHolder, item: LeaveRecordBean) {
        // Matching compares exact strings, so values like "01" or " 1" fall through to the generic
        // label.
        when (item.leaveConfigId) {
            "1" -> {
                holder.setText(R.id.tvLeaveType, "调休")
            }
            "2" -> {
                holder.setText(R.id.tvLeaveType, "年假")
            }
            "3" -> {
                holder.setText(R.id.tvLeaveType, "事假")
            }
            "4" -> {
                holder.setText(R.id.tvLeaveType, "病假")
            }
            "5" -> {
                holder.setText(R.id.tvLeaveType, "婚假")
            }
            "6" -> {
                holder.setText(R.id.tvLeaveType, "丧假")
            }
            "7" -> {
                holder.setText(R.id.tvLeaveType, "产假")
            }
            "8" -> {
                holder.setText(R.id.tvLeaveType, "陪产假")
            }
            "9" -> {
                holder.setText(R.id.tvLeaveType, "探亲假")
            }
            "10" -> {
                holder.setText(R.id.tvLeaveType, "产检假")
            }
            "11" -> {
                holder.setText(R.id.tvLeaveType, "流产假")
            }
            "12" -> {
                holder.setText(R.id.tvLeaveType, "哺乳假")
            }
            "13" -> {
                holder.setText(R.id.tvLeaveType, "长期病假")
            }
            else -> {
                holder.setText(R.id.tvLeaveType, "请假")
            }
        }
        // The joined text must fit the pattern TimeUtils.string2Millis parses. A null date or time
        // becomes the literal word "null" inside the joined string.
        val startTime = TimeUtils.string2Millis(item.leaveStartDate+" "+item.leaveStartTime)
        val endTime = TimeUtils.string2Millis(item.leaveEndDate+" "+item.leaveEndTime)
        // The two formatted ends are joined by a hyphen inside parentheses. The format has no
        // year, so a span that crosses years shows only months and days.
        holder.setText(R.id.tvTimeRange,"("+TimeUtils.millis2String(startTime, "MM/dd HH:mm")+"-"+TimeUtils.millis2String(endTime, "MM/dd HH:mm")+")")
    }
}
