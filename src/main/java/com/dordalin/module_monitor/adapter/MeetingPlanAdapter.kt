/*
 * Binds meeting-plan rows: the task name, the assignee names, the normal end time and a text label
 * for the generation status.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.MeetingPlanBean
import com.drarerix.lib_utils.util.StringUtils

/**
 *
 * 会议预案列表
 *
 */
class MeetingPlanAdapter(data: MutableList<MeetingPlanBean>) :
    BaseQuickAdapter<MeetingPlanBean, BaseViewHolder>(R.layout.u_item_meeting_plan, data) {

    override fun convert(holder: BaseViewHolder, item: MeetingPlanBean) {
        holder.setText(R.id.tvTaskName, item.taskName)
            .setText(
                R.id.tvBindUsersNames,
                if (!StringUtils.isEmpty(item.bindUsersNames)) {
                    item.bindUsersNames
                } else {
                    item.applayUserName
                }
            )
            .setText(R.id.tvTaskEndNormal, item.taskEndNormal)
        // Only "0" and "1" have labels; null or any other code shows "--".
        when (item.taskStatusNormal) {//状态：0-未生成，1-已生成
            "0" -> {//未生成
                holder.setText(R.id.tvTaskStatusNormal, "未生成")
            }

            "1" -> {//已生成
                holder.setText(R.id.tvTaskStatusNormal, "已生成")
            }

            else -> {
                holder.setText(R.id.tvTaskStatusNormal, "--")
            }
        }
    }

}
