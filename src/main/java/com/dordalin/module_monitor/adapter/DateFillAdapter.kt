/*
 * Renders one row per FillDetailsBean with project name and work hours, plus income and outcome
 * lines that appear only when their amounts are non-empty. tvFill is registered for child clicks
 * so the host screen can react to a tap on it.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.FillDetailsBean
import com.drarerix.lib_utils.util.StringUtils

class DateFillAdapter (data:MutableList<FillDetailsBean>): BaseQuickAdapter<FillDetailsBean, BaseViewHolder>(R.layout.u_item_date_fill,data){

    init {
        // Only registered ids reach the adapter's child-click listener, so without this call taps
        // on tvFill would go unhandled.
        addChildClickViewIds(R.id.tvFill)
    }

    override fun convert(holder: BaseViewHolder, item: FillDetailsBean) {
        holder.setText(R.id.tvProjectName,item.projectName)
            .setText(R.id.tvWorkHours,item.workHours?:"")

        // Each branch sets visibility explicitly because a recycled holder may still show the
        // previous item's income line.
        if (!StringUtils.isEmpty(item.incomeAmount)) {
            holder.setGone(R.id.llIncome,false)
                .setText(R.id.tvIncomeAmount,item.incomeAmount?:"")
        } else {
            holder.setGone(R.id.llIncome,true)
        }

        // The outcome line follows the same rule, independently of income, so a row can show
        // either line, both or neither.
        if (!StringUtils.isEmpty(item.outcomeAmount)) {
            holder.setGone(R.id.llOutcome,false)
                .setText(R.id.tvOutcomeAmount,item.outcomeAmount?:"")
        } else {
            holder.setGone(R.id.llOutcome,true)
        }
    }
}
