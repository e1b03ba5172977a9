/*
 * Binds meeting task rows: the task, chat and executor names, the planned end time, and a label
 * for the task's node code.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.MeetingTaskBean

/**
 *
 * 会议任务列表
 *
 */
class MeetingTaskAdapter(data: MutableList<MeetingTaskBean>) :
    BaseQuickAdapter<MeetingTaskBean, BaseViewHolder>(R.layout.u_item_meeting_task, data) {

    override fun convert(holder: BaseViewHolder, item: MeetingTaskBean) {
        holder.setText(R.id.tvInsName, item.insName)
            .setText(R.id.tvChatName, item.chatName)
            .setText(R.id.tvExecutorName, item.executorName)
            .setText(R.id.tvInsPlantEndTimeStr, item.insPlantEndTimeStr)
        // Node codes are two-character strings compared exactly, so "0" or " 00" would not match
        // "00"; codes starting with 0 are before execution, 1 are in progress or awaiting
        // acceptance, and 3 are the finished outcomes.
        when (item.insNode) {//事件节点
            "00" -> {//待审批
                holder.setText(R.id.tvInsNode, "待审批")
            }

            "01" -> {//待领取
                holder.setText(R.id.tvInsNode, "待领取")
            }

            "10" -> {//执行中
                holder.setText(R.id.tvInsNode, "执行中")
            }

            "11" -> {//待验收
                holder.setText(R.id.tvInsNode, "待验收")
            }

            "30" -> {//驳回结束
                holder.setText(R.id.tvInsNode, "驳回结束")
            }

            "31" -> {//终止结束
                holder.setText(R.id.tvInsNode, "终止结束")
            }

            "32" -> {//正常结束
                holder.setText(R.id.tvInsNode, "正常结束")
            }

            else -> {
                // Unmatched or null codes clear the label, so a recycled row does not keep the
                // previous item's node text.
                holder.setText(R.id.tvInsNode, "")
            }
        }
    }

}
