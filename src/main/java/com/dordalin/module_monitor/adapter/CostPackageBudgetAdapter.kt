/*
 * Binds one packaging cost estimate row per CostPackageBudgetBean.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.CostPackageBudgetBean

/**
 * describe 包装费用概算
 */
class CostPackageBudgetAdapter(data:MutableList<CostPackageBudgetBean>):
    BaseQuickAdapter<CostPackageBudgetBean, BaseViewHolder>(R.layout.main_item_cost_package_budget, data){
    /**
     * Cost name, detail, total and supplier go straight into their text views. No fallback text is
     * set for missing values, and the total is shown as given.
     */
    override fun convert(holder: BaseViewHolder, item: CostPackageBudgetBean) {
        holder.setText(R.id.tvCostName, item.costName)
            .setText(R.id.tvCostDetail, item.costDetail)
            .setText(R.id.tvCostTotal, item.costTotal)
            .setText(R.id.tvSupplier, item.supplier)
    }
}
