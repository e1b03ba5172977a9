/*
 * Binds each overtime order record to a list row, showing missing text fields as empty strings and
 * turning the overtime amount into an hours-and-minutes label.
 */
package com.dordalin.module_monitor.action_ana.order_over_time

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.ActionUserDataBean

class OrderOverTimeUserDataAdapter(data: MutableList<ActionUserDataBean>) :
    BaseQuickAdapter<ActionUserDataBean, BaseViewHolder>(R.layout.u_item_system_order_over_time_user_data,data) {
    override fun convert(holder: BaseViewHolder, item: ActionUserDataBean) {
        holder.setText(R.id.tvFirstUserName,item.firstUserName ?: "")
        holder.setText(R.id.tvInsName,item.insName ?: "")
        holder.setText(R.id.tvUserName,item.userName ?: "")
        holder.setText(R.id.tvFinishTime,item.finishTime ?: "")
        holder.setText(R.id.tvCreateTime,item.createTime ?: "")

        // takeTime is split as minutes: 135 gives hour 2 and minute 15, shown as 超时2小时15分钟.
        val hour:Int = item.takeTime / 60
        val minute = item.takeTime - 60 *hour
        holder.setText(R.id.tvTakeTime,"超时${hour}小时${minute}分钟")
    }
}
