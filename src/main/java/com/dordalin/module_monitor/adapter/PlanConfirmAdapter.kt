/*
 * Binds a plan task to a confirmation row showing only its content and fixed start and end times,
 * copied as they stand with no formatting or click handling.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PlanTaskBean

class PlanConfirmAdapter(data: MutableList<PlanTaskBean>) :
    BaseQuickAdapter<PlanTaskBean, BaseViewHolder>(R.layout.u_item_plan_confirm, data) {

    override fun convert(holder: BaseViewHolder, item: PlanTaskBean) {
        holder.setText(R.id.tvTaskContent, item.taskContent)
            .setText(R.id.tvTaskStartNormal, item.taskStartNormal)
            .setText(R.id.tvTaskEndNormal, item.taskEndNormal)
    }
}
