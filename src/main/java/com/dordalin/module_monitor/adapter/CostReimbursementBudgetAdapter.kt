/*
 * Binds one reimbursement cost estimate row per CostReimbursementBudgetBean.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.CostReimbursementBudgetBean

/**
 * describe 报销费用概算
 */
class CostReimbursementBudgetAdapter(data:MutableList<CostReimbursementBudgetBean>):
    BaseQuickAdapter<CostReimbursementBudgetBean, BaseViewHolder>(R.layout.main_item_cost_reimbursement_budget, data){
    /**
     * Cost name, detail and total go straight into their text views as given, with no fallback
     * text for missing values and no formatting applied.
     */
    override fun convert(holder: BaseViewHolder, item: CostReimbursementBudgetBean) {
        holder.setText(R.id.tvCostName, item.costName)
            .setText(R.id.tvCostDetail, item.costDetail)
            .setText(R.id.tvCostTotal, item.costTotal)
    }
}
