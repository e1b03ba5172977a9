/*
 * Shows one material cost line per MaterialCostValueTotalsBean with its name, planned cost and
 * actual cost, written directly into the u_item_execute_material views with no formatting.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.MaterialCostValueTotalsBean

class ExecuteMaterialAdapter(data: MutableList<MaterialCostValueTotalsBean>) :
    BaseQuickAdapter<MaterialCostValueTotalsBean, BaseViewHolder>(
        R.layout.u_item_execute_material, data
    ) {


    override fun convert(holder: BaseViewHolder, item: MaterialCostValueTotalsBean) {
        // All three values are passed as stored. Unlike the other cost adapters here, realCost
        // gets no empty-string fallback.
        holder.setText(R.id.tvCostName, item.costName)
            .setText(R.id.tvPlanCost, item.planCost)
            .setText(R.id.tvRealCost, item.realCost)

    }
}
