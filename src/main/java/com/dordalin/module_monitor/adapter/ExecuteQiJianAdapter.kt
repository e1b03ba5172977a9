/*
 * Shows one cost line per QiJianCostValueTotalsBean with its name, planned cost and actual cost.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.QiJianCostValueTotalsBean

class ExecuteQiJianAdapter(data: MutableList<QiJianCostValueTotalsBean>) :
    BaseQuickAdapter<QiJianCostValueTotalsBean, BaseViewHolder>(
        R.layout.u_item_execute_qijian, data
    ) {


    override fun convert(holder: BaseViewHolder, item: QiJianCostValueTotalsBean) {
        // A null realCost becomes an empty string, while costName and planCost are set as they
        // are.
        holder.setText(R.id.tvCostName, item.costName)
            .setText(R.id.tvPlanCost, item.planCost)
            .setText(R.id.tvRealCost, item.realCost ?: "")

    }
}
