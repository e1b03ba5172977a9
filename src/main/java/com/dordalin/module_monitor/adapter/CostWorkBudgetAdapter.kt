/*
 * Binds each ProCostWorkVoBean to one row of the cost-work budget list, copying its role, user,
 * department, post, work count, quota and total money into the matching text views.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ProCostWorkVoBean

class CostWorkBudgetAdapter(data:MutableList<ProCostWorkVoBean>): BaseQuickAdapter<ProCostWorkVoBean, BaseViewHolder>(R.layout.main_item_cost_work_budget,data) {
    override fun convert(holder: BaseViewHolder, item: ProCostWorkVoBean) {
        // A null workNum falls back to the text "0", so the work-count cell shows zero rather than
        // nothing.
        holder.setText(R.id.tvRoleName,item.roleName)
            .setText(R.id.tvUserName,item.userName)
            .setText(R.id.tvUserDeptName,item.userDeptName)
            .setText(R.id.tvUserPostName,item.userPostName)
            .setText(R.id.tvTotalWorkNum,item.workNum?:"0")
            .setText(R.id.tvUserQuota,item.userQuota)
            .setText(R.id.tvTotalMoney,item.totalMoney)
    }

}
