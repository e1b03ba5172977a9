/*
 * Binds one row per TimeValueTotalsBean, writing the name and the planned and actual time and cost
 * into their own text views of the item layout. Each value is copied as it is, with no formatting
 * and no fallback text.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.TimeValueTotalsBean

class ExecuteWorkUserAdapter(data: MutableList<TimeValueTotalsBean>) :
    BaseQuickAdapter<TimeValueTotalsBean, BaseViewHolder>(R.layout.u_item_execute_work_user, data) {

    override fun convert(holder: BaseViewHolder, item: TimeValueTotalsBean) {
        holder.setText(R.id.tvName, item.name)
            .setText(R.id.tvPlanTime, item.planTime)
            .setText(R.id.tvPlanCost, item.planCost)
            .setText(R.id.tvRealTime, item.realTime)
            .setText(R.id.tvRealCost, item.realCost)
    }
}
