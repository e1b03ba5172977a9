/*
 * Binds each InventoryTaskBean to a task list row. It copies the name, planned start and end
 * times, code and asset count as text, then maps the string status to a label and a background
 * drawable.
 */
package com.dordalin.module_asset.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.InventoryTaskBean

class InventoryTaskAdapter(data: MutableList<InventoryTaskBean>) :
    BaseQuickAdapter<InventoryTaskBean, BaseViewHolder>(R.layout.main_item_inventory_task, data) {
    override fun convert(holder: BaseViewHolder, item: InventoryTaskBean) {
        holder.setText(R.id.tvTaskName, item.taskName).setText(R.id.tvPlanStartTime, item.planStartTime)
            .setText(R.id.tvPlanEndTime, item.planEndTime)
            .setText(R.id.tvTaskCode, item.taskCode)
            .setText(R.id.tvAssetNumber, item.assetNumber)
        // Statuses "0" and "1" share one drawable and differ only in their label, while "2" and
        // "3" each get their own. Any value outside "0"–"3", null included, only sets the "--"
        // text and assigns no background.
        when (item.status) {
            "0" -> {
                holder.setText(R.id.tvStatus, "草稿")
                holder.setBackgroundResource(R.id.tvStatus, R.drawable.bac_solid_r_30_jinxingzhong)
            }

            "1" -> {
                holder.setText(R.id.tvStatus, "进行中")
                holder.setBackgroundResource(R.id.tvStatus, R.drawable.bac_solid_r_30_jinxingzhong)
            }

            "2" -> {
                holder.setText(R.id.tvStatus, "已终止")
                holder.setBackgroundResource(R.id.tvStatus, R.drawable.bac_solid_r_30_yizhongzhi)
            }

            "3" -> {
                holder.setText(R.id.tvStatus, "已完成")
                holder.setBackgroundResource(R.id.tvStatus, R.drawable.bac_solid_r_30_yiwancheng)
            }

            else -> {
                holder.setText(R.id.tvStatus, "--")
            }
        }
    }
}
