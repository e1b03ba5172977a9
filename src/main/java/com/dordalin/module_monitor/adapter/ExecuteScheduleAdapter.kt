/*
 * Binds each ExecuteScheduleBean to a task row. The row shows the content, the responsible and
 * assigned names, actual and planned start and end times, actual hours, and a status label mapped
 * from taskStatus codes.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ExecuteScheduleBean

class ExecuteScheduleAdapter(data: MutableList<ExecuteScheduleBean>) :
    BaseQuickAdapter<ExecuteScheduleBean, BaseViewHolder>(
        R.layout.u_item_execute_schedule, data
    ) {


    override fun convert(holder: BaseViewHolder, item: ExecuteScheduleBean) {
        // taskContent is trimmed of surrounding whitespace. The nullable times and hours fall back
        // to empty strings.
        holder.setText(R.id.tvTaskContent, item.taskContent.trim())
            .setText(R.id.tvTaskResponsibleName, item.taskResponsibleName)
            .setText(R.id.tvTaskUserName, item.taskUserName)
            .setText(R.id.tvStartTime, item.startTime ?: "")
            .setText(R.id.tvEndTime, item.endTime ?: "")
            .setText(R.id.tvActualHour, item.actualHour ?: "")
            .setText(R.id.tvPlanStartTime, item.planStartTime ?: "")
            .setText(R.id.tvPlanEndTime, item.planEndTime ?: "")

        // Codes "0" to "4" map to not started, in progress, completed normally, overdue and
        // completed late. Any other code, including null, clears the label so a reused row shows
        // no stale status.
        when (item.taskStatus) {
            "0" -> {
                holder.setText(R.id.tvStatus, "未开始")
            }

            "1" -> {
                holder.setText(R.id.tvStatus, "进行中")
            }

            "2" -> {
                holder.setText(R.id.tvStatus, "正常完成")
            }

            "3" -> {
                holder.setText(R.id.tvStatus, "已超期")
            }

            "4" -> {
                holder.setText(R.id.tvStatus, "超期完成")
            }

            else -> {
                holder.setText(R.id.tvStatus, "")
            }
        }

    }
}
