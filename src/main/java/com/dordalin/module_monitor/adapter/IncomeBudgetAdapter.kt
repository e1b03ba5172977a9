/*
 * Binds each IncomeBudgetBean to a u_item_income_budget row. It turns inType into a label through
 * MonitorChatConstants.getIncomeTypeLabel. Price and number are shown exactly as they arrive,
 * missing content shows as empty text, and a missing total shows as "0".
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.IncomeBudgetBean
import com.dordalin.module_monitor.constants.MonitorChatConstants

class IncomeBudgetAdapter(data: MutableList<IncomeBudgetBean>) : BaseQuickAdapter<IncomeBudgetBean, BaseViewHolder>(R.layout.u_item_income_budget, data) {

    override fun convert(holder: BaseViewHolder, item: IncomeBudgetBean) {
        holder.setText(R.id.tvInType,MonitorChatConstants.getIncomeTypeLabel(item.inType))
            .setText(R.id.tvIncomeContent,item.incomeContent?:"")
            .setText(R.id.tvPrice,item.price)
            .setText(R.id.tvNumber,item.number)
            .setText(R.id.tvTotalMoney,item.totalMoney?:"0")
    }
}
