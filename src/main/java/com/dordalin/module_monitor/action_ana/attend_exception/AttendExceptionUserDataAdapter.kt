/*
 * Binds each attendance exception record to a list row, showing the name, both punch times, the
 * date with a weekday label and a status label. Taps on the work detail and operation content
 * views go to whatever child click listener the host registers.
 */
package com.dordalin.module_monitor.action_ana.attend_exception

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R

class AttendExceptionUserDataAdapter(data: MutableList<AttendExceptionBean>) :
    BaseQuickAdapter<AttendExceptionBean, BaseViewHolder>(
        R.layout.u_item_attend_exception_user_data_list,
        data
    ) {
    init {
        addChildClickViewIds(R.id.tvWorkDetail, R.id.tvOperationContent)
    }

    override fun convert(holder: BaseViewHolder, item: AttendExceptionBean) {
        holder.setText(R.id.tvNickName, item.nickName ?: "--")
        holder.setText(R.id.tvWorkPunchTime, item.workPunchTime ?: "--")
        holder.setText(R.id.tvAfterPunchTime, item.afterPunchTime ?: "--")
        // Values 1 to 7 add the matching weekday name, Monday to Sunday, after a space. For
        // example, 3 with date "D" shows "D 星期三". Any other value shows the date alone, or "--" if
        // the date is null.
        when (item.weekdayNum) {
            1 -> holder.setText(R.id.tvDate, item.date + " " + "星期一")
            2 -> holder.setText(R.id.tvDate, item.date + " " + "星期二")
            3 -> holder.setText(R.id.tvDate, item.date + " " + "星期三")
            4 -> holder.setText(R.id.tvDate, item.date + " " + "星期四")
            5 -> holder.setText(R.id.tvDate, item.date + " " + "星期五")
            6 -> holder.setText(R.id.tvDate, item.date + " " + "星期六")
            7 -> holder.setText(R.id.tvDate, item.date + " " + "星期日")
            else -> holder.setText(R.id.tvDate, item.date ?: "--")
        }
        // Status is a string code from "0" to "9". Each code maps to a label such as normal,
        // leave, late or missing punch, and any other code shows "--".
        when (item.status) {
            "0" -> holder.setText(R.id.tvStatus, "正常")
            "1" -> holder.setText(R.id.tvStatus, "外勤")
            "2" -> holder.setText(R.id.tvStatus, "出差")
            "3" -> holder.setText(R.id.tvStatus, "外出")
            "4" -> holder.setText(R.id.tvStatus, "请假")
            "5" -> holder.setText(R.id.tvStatus, "迟到")
            "6" -> holder.setText(R.id.tvStatus, "旷工")
            "7" -> holder.setText(R.id.tvStatus, "早退")
            "8" -> holder.setText(R.id.tvStatus, "缺卡")
            "9" -> holder.setText(R.id.tvStatus, "休息")
            else -> holder.setText(R.id.tvStatus, "--")
        }
    }
}
