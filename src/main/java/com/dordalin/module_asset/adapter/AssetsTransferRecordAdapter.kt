/*
 * Fills one transfer record row per TransferRecordBean. Plain fields are copied straight into
 * their text views, and the status code is turned into a label and a text colour.
 */
package com.dordalin.module_asset.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.TransferRecordBean
import com.drarerix.lib_utils.util.ColorUtils

class AssetsTransferRecordAdapter(data: MutableList<TransferRecordBean>) : BaseQuickAdapter<TransferRecordBean, BaseViewHolder>(R.layout.u_item_transfer_record, data) {
    override fun convert(holder: BaseViewHolder, item: TransferRecordBean) {
        holder?.setText(R.id.tvTransferSer, item.id)
                ?.setText(R.id.tvAssetsCode, item.assetsCode)
                ?.setText(R.id.tvAssetsName, item.assetsName)
                ?.setText(R.id.tvAssetsSpec, item.assetsSpec)
                ?.setText(R.id.tvTargetProjectName, item.targetProjectName ?: "--")
                ?.setText(R.id.tvSourceProjectName, item.sourceProjectName ?: "--")
                ?.setText(R.id.tvOperator, item.operator)
                ?.setText(R.id.tvCreateTime, item.createTime)
                ?.setText(R.id.tvReserve, item.reserve)

        // Every branch sets both the text and the colour, because a recycled row would otherwise
        // keep the previous item's label or colour. The codes "0", "2", "3" and "4" each have
        // their own label and colour. Any other value, null included, clears the label and falls
        // back to color_333333.
        when (item.status) {
            "0" -> {
                holder.setText(R.id.tvProcessStatus, "审批中")
                holder.setTextColor(R.id.tvProcessStatus, ColorUtils.getColor(R.color.color_green))
            }
            "2" -> {
                holder.setText(R.id.tvProcessStatus, "已完成")
                holder.setTextColor(R.id.tvProcessStatus, ColorUtils.getColor(R.color.color_primary))
            }
            "3" -> {
                holder.setText(R.id.tvProcessStatus, "已拒绝")
                holder.setTextColor(R.id.tvProcessStatus, ColorUtils.getColor(R.color.color_red))
            }
            "4" -> {
                holder.setText(R.id.tvProcessStatus, "已撤回")
                holder.setTextColor(R.id.tvProcessStatus, ColorUtils.getColor(R.color.color_fc6969))
            }
            else -> {
                holder.setText(R.id.tvProcessStatus, "")
                holder.setTextColor(R.id.tvProcessStatus, ColorUtils.getColor(R.color.color_333333))
            }
        }
    }
}
