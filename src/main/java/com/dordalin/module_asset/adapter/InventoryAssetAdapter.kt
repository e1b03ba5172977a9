/*
 * Binds each AssetBean to an inventory-asset list row. It fills the text fields, shows a status
 * badge driven by the item's inventoryStatus, and sets two action views whose visibility also
 * depends on an adapter-wide status string set through setStatus. The init block registers those
 * two action views for child clicks so the host can react to them.
 */
package com.dordalin.module_asset.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_library.bean.AssetBean

class InventoryAssetAdapter(data: MutableList<AssetBean>) :
    BaseQuickAdapter<AssetBean, BaseViewHolder>(R.layout.main_item_inventory_asset, data) {
    override fun convert(holder: BaseViewHolder, item: AssetBean) {
        holder.setText(R.id.tvAssetName, item.name).setText(R.id.tvAssetSpec, item.spec)
            .setText(R.id.tvCode, item.code).setText(R.id.tvTaskUserName, item.taskUserName ?: "")
            .setText(R.id.tvLiableUserName, item.liableUserName ?: "")
        if (item.inventoryStatus == "0") {
            holder.setText(R.id.tvInventoryStatus, "未盘点")
            holder.setBackgroundResource(R.id.tvInventoryStatus, R.drawable.bac_solid_r_30_jinxingzhong)
        } else {
            holder.setText(R.id.tvInventoryStatus, "已盘点")
            holder.setBackgroundResource(R.id.tvInventoryStatus, R.drawable.bac_solid_r_30_yiwancheng)
        }
        // The adapter-wide status gates tvInventory: only "1" or "3" can show it, and then only
        // for items whose inventoryStatus is "0" or "1". The default "-1" hides it on every row,
        // and setStatus does not rebind rows already shown.
        if (status == "1" || status == "3") {
            if (item.inventoryStatus == "0" || item.inventoryStatus == "1") {
                holder.setGone(R.id.tvInventory, false)
            } else {
                holder.setGone(R.id.tvInventory, true)
            }
        } else {
            holder.setGone(R.id.tvInventory, true)
        }
        if (item.inventoryStatus == "1") {
            holder.setGone(R.id.tvInventoryDetails, false)
        } else {
            holder.setGone(R.id.tvInventoryDetails, true)
        }
    }

    private var status = "-1"
    fun setStatus(status: String) {
        this.status = status
    }

    init {
        addChildClickViewIds(R.id.tvInventory, R.id.tvInventoryDetails)
    }
}
