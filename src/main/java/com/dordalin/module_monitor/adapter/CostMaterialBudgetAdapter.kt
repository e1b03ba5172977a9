/*
 * Binds one material cost estimate row per CostMaterialBudgetBean.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.CostMaterialBudgetBean

/**
 * describe 物料费用概算
 */
class CostMaterialBudgetAdapter(data:MutableList<CostMaterialBudgetBean>):
    BaseQuickAdapter<CostMaterialBudgetBean, BaseViewHolder>(R.layout.main_item_cost_material_budget, data){
    /**
     * Name, total and remark are copied straight into their text views, with no default for
     * missing values and no formatting of the total.
     */
    override fun convert(holder: BaseViewHolder, item: CostMaterialBudgetBean) {
        holder.setText(R.id.tvMaterialName, item.materialName)
            .setText(R.id.tvTotalMoney, item.totalMoney)
            .setText(R.id.tvRemark, item.remark)
    }
}
