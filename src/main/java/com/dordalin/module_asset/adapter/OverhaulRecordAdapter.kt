/*
 * Binds each overhaul record to one row, filling its text fields, a coloured status label chosen
 * from overStatus, and the visibility of the handle button. The handle button is registered for
 * child clicks when the adapter is built, so taps on it reach the host's child click listener. The
 * button is shown only when the current user id matches the second comma-separated part of
 * reserve3 and orderType is "1". That user id is read once, at construction.
 */
package com.dordalin.module_asset.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.OverhaulRecordBean
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.StringUtils

class OverhaulRecordAdapter(data: MutableList<OverhaulRecordBean>) :
    BaseQuickAdapter<OverhaulRecordBean, BaseViewHolder>(R.layout.u_item_overhaul_record, data) {

    /**
     * Set once in init and never refreshed, so a user change after the adapter is built is not
     * seen here. A null value never equals the parsed id, so the button then stays hidden.
     */
    private var curUserID: String? = null

    init {
        addChildClickViewIds(R.id.tvDealOverhaul)
        curUserID = UserInfoStore.getUserID()
    }

    override fun convert(holder: BaseViewHolder, item: OverhaulRecordBean) {
        holder.setText(R.id.tvOverhaulNumber, item.maintainId)
            .setText(R.id.tvAssetNumber, item.assetsCode ?: "")
            .setText(R.id.tvAssetName, item.assetsName)
            .setText(R.id.tvProName, item.projectName)
            .setText(R.id.tvFirAnomalies, item.firAnomalies ?: "")
            .setText(R.id.tvAssetSpec, item.assetsSpec ?: "")
        // A null overStatus becomes empty and falls to the else branch, which blanks the label.
        // Codes "0" and "3" share red, and "4" and "5" share grey.
        when (item.overStatus ?: "") {
            "0" -> {
                holder.setText(R.id.tvOverStatus, "未完成")
                holder.setTextColor(R.id.tvOverStatus, ColorUtils.getColor(R.color.color_red))
            }
            "1" -> {
                holder.setText(R.id.tvOverStatus, "已完成")
                holder.setTextColor(R.id.tvOverStatus, ColorUtils.getColor(R.color.color_primary))
            }
            "2" -> {
                holder.setText(R.id.tvOverStatus, "延期完成")
                holder.setTextColor(R.id.tvOverStatus, ColorUtils.getColor(R.color.color_yellow))
            }
            "3" -> {
                holder.setText(R.id.tvOverStatus, "延期")
                holder.setTextColor(R.id.tvOverStatus, ColorUtils.getColor(R.color.color_red))
            }
            "4" -> {
                holder.setText(R.id.tvOverStatus, "终止")
                holder.setTextColor(R.id.tvOverStatus, ColorUtils.getColor(R.color.color_666666))
            }
            "5" -> {
                holder.setText(R.id.tvOverStatus, "取消")
                holder.setTextColor(R.id.tvOverStatus, ColorUtils.getColor(R.color.color_666666))
            }
            else -> {
                holder.setText(R.id.tvOverStatus, "")
            }
        }
        // With an empty reserve3 the handle button is hidden.
        if (StringUtils.isEmpty(item.reserve3)) {
            holder.setGone(R.id.tvDealOverhaul, true)
            // Each branch below calls setGone, so a recycled row never keeps the previous item's
            // button visibility. Returning here skips the id check.
            return
        }
        if (item.reserve3.contains(",")) {
            // The second comma-separated entry holds the user id allowed to handle the record
            val uID = item.reserve3.split(",")[1]
            // Both conditions must hold: a matching user alone does not show the button unless
            // orderType is "1".
            if (curUserID == uID && item.orderType == "1") {
                holder.setGone(R.id.tvDealOverhaul, false)
            } else {
                holder.setGone(R.id.tvDealOverhaul, true)
            }
        } else {
            holder.setGone(R.id.tvDealOverhaul, true)
        }

    }
}
