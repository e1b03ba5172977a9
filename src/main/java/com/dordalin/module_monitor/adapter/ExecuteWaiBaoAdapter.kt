/*
 * Shows one cost line per WaiBaoCostValueTotalsBean with its name, planned cost and actual cost.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.WaiBaoCostValueTotalsBean

class ExecuteWaiBaoAdapter(data: MutableList<WaiBaoCostValueTotalsBean>) :
    BaseQuickAdapter<WaiBaoCostValueTotalsBean, BaseViewHolder>(
        R.layout.u_item_execute_waibao, data
    ) {


    override fun convert(holder: BaseViewHolder, item: WaiBaoCostValueTotalsBean) {
        // Only realCost is treated as nullable and replaced with an empty string, while costName
        // and planCost are set directly.
        holder.setText(R.id.tvCostName, item.costName)
            .setText(R.id.tvPlanCost, item.planCost)
            .setText(R.id.tvRealCost, item.realCost?:"")

    }
}
