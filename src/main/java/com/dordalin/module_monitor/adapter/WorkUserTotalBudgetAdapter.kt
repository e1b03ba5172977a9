/*
 * Binds each ProCostWorkVoBean row to the main_item_work_user_total_budget layout through
 * BaseQuickAdapter, which calls convert once for every item it shows.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ProCostWorkVoBean

class WorkUserTotalBudgetAdapter(data: MutableList<ProCostWorkVoBean>) :
    BaseQuickAdapter<ProCostWorkVoBean, BaseViewHolder>(R.layout.main_item_work_user_total_budget, data) {
    override fun convert(holder: BaseViewHolder, item: ProCostWorkVoBean) {
        // The setText calls chain on the returned holder; only workNum has a fallback, showing "0"
        // when it is null.
        holder.setText(R.id.tvRoleName, item.roleName)
            .setText(R.id.tvUserName, item.userName)
            .setText(R.id.tvUserNumber, item.userNumber)
            .setText(R.id.tvTotalWorkNum, item.workNum ?: "0")
            .setText(R.id.tvUserQuota, item.userQuota)
            .setText(R.id.tvTotalMoney, item.totalMoney)
    }
}
