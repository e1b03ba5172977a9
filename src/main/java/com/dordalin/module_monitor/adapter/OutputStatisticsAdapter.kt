/*
 * Shows one row per income type with its label, budget output value and actual output value, each
 * value prefixed with a yuan sign.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OutputValueBean
import com.dordalin.module_monitor.constants.MonitorChatConstants

/**
 * 产值统计适配器
 */
class OutputStatisticsAdapter(data: MutableList<OutputValueBean>) :
    BaseQuickAdapter<OutputValueBean, BaseViewHolder>(R.layout.u_item_output_statistics, data) {

    override fun convert(holder: BaseViewHolder, item: OutputValueBean) {
        // The label comes from the income type code. A null value prints as zero, so a missing
        // budget shows "￥0" and 1200 shows "￥1200".
        holder.setText(R.id.tvIncomeType, MonitorChatConstants.getIncomeTypeLabel(item.incomeType))
            .setText(R.id.tvBudgetOutputValue, "￥${item.budgetOutputValue ?: 0}")
            .setText(R.id.tvActualOutputValue, "￥${item.actualOutputValue ?: 0}")
    }
}
