/*
 * Binds plan tasks to approval rows and registers three child views whose clicks go to the
 * adapter's child-click listener. The time block depends on taskWay: "0" shows the fixed start and
 * end, and any other value is treated as recurring, showing the next run and a computed end. The
 * other fields are coded strings mapped to labels, and unknown codes become empty text so a
 * recycled row shows nothing stale.
 */
package com.dordalin.module_monitor.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PlanTaskBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.drarerix.lib_utils.util.ResourceUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils

class PlanApproveAdapter(data: MutableList<PlanTaskBean>) :
    BaseQuickAdapter<PlanTaskBean, BaseViewHolder>(R.layout.main_item_plan_approve, data) {

    init {
        // tvTaskEndNormal is clickable, matching the right arrow drawn on it only for ordinary
        // tasks.
        addChildClickViewIds(R.id.tvOperationOne, R.id.tvOperationTwo, R.id.tvTaskEndNormal)
    }

    override fun convert(holder: BaseViewHolder, item: PlanTaskBean) {
        if (item.taskWay == "0") {
            holder.setText(R.id.tvTaskStartNormal, item.taskStartNormal)
                .setText(R.id.tvTaskEndNormal, item.taskEndNormal)
                .setText(R.id.tvTaskStartNormalTip, "开始时间")
                .setText(R.id.tvTaskEndNormalTip, "结束时间")
            // The arrow is set here and cleared in the other branch, because the view may be
            // reused from a row of the other kind.
            holder.getView<TextView>(R.id.tvTaskEndNormal)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ResourceUtils.getDrawable(R.drawable.iv_right_black),
                    null
                )
        } else {
            holder.setText(R.id.tvTaskStartNormalTip, "下次开始时间")
                .setText(R.id.tvTaskEndNormalTip, "下次结束时间")
            // Without a next execution time both fields show "--". Otherwise the end is the start
            // plus taskTime minutes: taskTime 30 adds 30 × 60 × 1000 = 1,800,000 ms before
            // TimeUtils formats it back.
            if (StringUtils.isEmpty(item.nextExecuteTime)) {
                holder.setText(R.id.tvTaskStartNormal, "--")
                holder.setText(R.id.tvTaskEndNormal, "--")
            } else {
                holder.setText(R.id.tvTaskStartNormal, item.nextExecuteTime)
                holder.setText(
                    R.id.tvTaskEndNormal,
                    TimeUtils.millis2String((TimeUtils.string2Millis(item.nextExecuteTime)) + (item.taskTime.toInt() * 60 * 1000))
                )
            }

            holder.getView<TextView>(R.id.tvTaskEndNormal)
                .setCompoundDrawables(null, null, null, null)
        }
        // Importance and type labels come from different MonitorChatConstants lookups: taskGroup
        // "0" uses the general ones, and any other group uses the department ones.
        holder.setText(R.id.tvTaskName, item.taskName)
            .setText(R.id.tvTaskContent, item.taskContent)
            .setText(
                R.id.tvTaskModel,
                if (item.taskModel == "1") "申请"
                else if (item.taskModel == "0") "下发" else ""
            )
            .setText(R.id.tvApplayUserName, item.applayUserName ?: "")
            .setText(R.id.tvCopyUsersNames, item.copyUsersNames)
            .setText(R.id.tvImportantJob, if (item.importantJob == "1") "是" else "否")
            .setText(
                R.id.tvTaskWay,
                if (item.taskWay == "0") "普通任务" else if (item.taskWay == "1") "周期任务" else ""
            )
            .setText(
                R.id.tvTaskImportance,
                if (item.taskGroup == "0") MonitorChatConstants.getLabelByImportance(item.taskImportance)
                else MonitorChatConstants.getLabelByDeptImportance(item.taskImportance)
            )
            .setText(
                R.id.tvTaskType,
                if (item.taskGroup == "0") MonitorChatConstants.getLabelByInsType(item.taskType)
                else MonitorChatConstants.getLabelByDeptOrderType(item.taskType)
            )
            .setText(
                R.id.tvTaskStatusNormal,
                if (item.taskStatusNormal == "0") "未生成" else if (item.taskStatusNormal == "1") "已生成" else ""
            )
            .setText(
                R.id.tvTaskCheckStatus,
                if (item.taskCheckStatus == "0") "未审批" else if (item.taskCheckStatus == "1") "已通过" else if (item.taskCheckStatus == "2") "已驳回" else ""
            )
        // taskWay "1" shows the schedule's enabled or stopped state from taskStatusCron, while
        // every other taskWay repeats the generation status. A taskWay other than "0" or "1"
        // therefore gets the recurring time block above but the generation status here.
        if (item.taskWay == "1") {
            if (item.taskStatusCron == "0") {
                holder.setText(R.id.tvTaskStatus, "启用")
            } else if (item.taskStatusCron == "1") {
                holder.setText(R.id.tvTaskStatus, "停止")
            } else {
                holder.setText(R.id.tvTaskStatus, "")
            }
        } else {
            if (item.taskStatusNormal == "0") {
                holder.setText(R.id.tvTaskStatus, "未生成")
            } else if (item.taskStatusNormal == "1") {
                holder.setText(R.id.tvTaskStatus, "已生成")
            } else {
                holder.setText(R.id.tvTaskStatus, "")
            }
        }
    }
}
