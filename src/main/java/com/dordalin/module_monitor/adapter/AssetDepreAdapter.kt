/*
 * Fills a row with one cost line's code, name, daily device price, planned use, planned cost,
 * working time and actual cost, passing the strings through unformatted.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.CostValueTotalsBean

class AssetDepreAdapter(data: MutableList<CostValueTotalsBean>) :
    BaseQuickAdapter<CostValueTotalsBean, BaseViewHolder>(R.layout.u_item_asset_depre, data) {

    override fun convert(holder: BaseViewHolder, item: CostValueTotalsBean) {
        holder.setText(R.id.tvCostCode, item.costCode)// 费用代码
            .setText(R.id.tvCostName, item.costName) // 费用名称
            .setText(R.id.tvDeviceDayPrice, item.deviceDayPrice) // 设备日单价
            .setText(R.id.tvDevicePlanUse, item.devicePlanUse) // 设备计划用时
            .setText(R.id.tvPlanCost, item.planCost) // 计划费用
            .setText(R.id.tvDeviceTotalTime, item.deviceTotalTime?:"0") // 设备作业时间
            .setText(R.id.tvRealCost, item.realCost?:"0") // 实际费用
    }
}
