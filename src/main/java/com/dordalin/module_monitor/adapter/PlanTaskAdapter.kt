/*
 * Binds a plan task to a row with name, content, model label and times taken from the start and
 * end fields rather than the fixed-time ones.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PlanTaskBean

class PlanTaskAdapter(data: MutableList<PlanTaskBean>) :
    BaseQuickAdapter<PlanTaskBean, BaseViewHolder>(R.layout.main_item_plan_task, data) {

    override fun convert(holder: BaseViewHolder, item: PlanTaskBean) {
        // taskModel "1" and "0" map to their two labels, and any other code leaves the label
        // empty.
        holder.setText(R.id.tvTaskName, item.taskName)
            .setText(R.id.tvTaskContent, item.taskContent)
            .setText(
                R.id.tvTaskModel,
                if (item.taskModel == "1") "申请"
                else if (item.taskModel == "0") "下发" else ""
            )
            .setText(R.id.tvTaskStartTime, item.start)
            .setText(R.id.tvTaskEndTime, item.end)
    }
}
