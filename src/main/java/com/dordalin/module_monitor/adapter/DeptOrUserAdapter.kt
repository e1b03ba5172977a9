/*
 * Shows one row per DepartOrUserBean with a name, three money figures scaled by formatNumber, and
 * five project counts.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.DepartOrUserBean

class DeptOrUserAdapter (data:MutableList<DepartOrUserBean>): BaseQuickAdapter<DepartOrUserBean, BaseViewHolder>(R.layout.u_item_dept_or_user,data){
    override fun convert(holder: BaseViewHolder, item: DepartOrUserBean) {
        holder.setText(R.id.tvName,item.name)
        holder.setText(R.id.tvActualCost, formatNumber(item.actualCost))
        holder.setText(R.id.tvActualOutput, formatNumber(item.actualOutput))
        holder.setText(R.id.tvActualProfit, formatNumber(item.actualProfit))
        holder.setText(R.id.tvProjectNum,item.projectNum.toString())
        holder.setText(R.id.tvProjectNotStartNum,item.projectNotStartNum.toString())
        holder.setText(R.id.tvProjectBudgetNum,item.projectBudgetNum.toString())
        holder.setText(R.id.tvProjectDoingNum,item.projectDoingNum.toString())
        holder.setText(R.id.tvProjectFinishedNum,item.projectFinishedNum.toString())

    }

    /**
     * Picks a unit by magnitude, checking the negative thresholds first. For example, -250000000
     * gives "-2.50 亿元", exactly 10000 gives "1.00 万元", 15000 gives "1.50 万元", and 9999.5 stays
     * "9999.50 元". Anything strictly between -10000 and 10000 is shown in plain yuan.
     * String.format uses the default locale, so the decimal separator follows the device settings.
     */
    private fun formatNumber(value: Double): String {
        return when {
            value <= -100000000 -> String.format("%.2f 亿元", value / 100000000)
            value <= -10000 -> String.format("%.2f 万元", value / 10000)
            value >= 100000000 -> String.format("%.2f 亿元", value / 100000000)
            value >= 10000 -> String.format("%.2f 万元", value / 10000)
            else -> String.format("%.2f 元", value)
        }
    }

}
