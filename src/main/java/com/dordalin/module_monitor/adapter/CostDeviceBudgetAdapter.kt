/*
 * Binds one device cost estimate row per CostWorkBudgetBean, copying code, name, model, price,
 * planned use and total straight into text views.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.CostWorkBudgetBean
import com.drarerix.lib_utils.util.StringUtils

/**
 * describe 设备费用概算适配器
 */
class CostDeviceBudgetAdapter(data:MutableList<CostWorkBudgetBean>):
    BaseQuickAdapter<CostWorkBudgetBean, BaseViewHolder>(R.layout.main_item_cost_device_budget, data){
    /**
     * A null remark is written as empty text. llRemark is hidden whenever StringUtils.isEmpty
     * reports the remark empty, so a row without a remark shows no remark block at all.
     */
    override fun convert(holder: BaseViewHolder, item: CostWorkBudgetBean) {
        holder.setText(R.id.tvDeviceCode, item.deviceCode)
            .setText(R.id.tvDeviceName, item.deviceName)
            .setText(R.id.tvDeviceModel, item.deviceModel)
            .setText(R.id.tvDevicePrice, item.devicePrice)
            .setText(R.id.tvPlanUse, item.planUse)
            .setText(R.id.tvTotalMoney, item.totalMoney)
            .setText(R.id.tvRemark, item.remark?:"")
            .setGone(R.id.llRemark, StringUtils.isEmpty(item.remark))
    }
}
