/*
 * Fills one row per DepRecordBean. The record's fields are shown as text, its type code as a stop
 * or enable label, and its approval status as a coloured label.
 */
package com.dordalin.module_asset.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.DepRecordBean
import com.drarerix.lib_utils.util.ColorUtils

class DepRecordAdapter(data: MutableList<DepRecordBean>) : BaseQuickAdapter<DepRecordBean, BaseViewHolder>(R.layout.u_item_dep_record, data) {
    override fun convert(holder: BaseViewHolder, item: DepRecordBean) {
        // The type column maps "2" and "3" to their labels. Any other value, null included, shows
        // an empty string.
        holder.setText(R.id.tvID, item.id)
                .setText(R.id.tvAssetCode, item.assetsCode)
                .setText(R.id.tvDepType, when (item.type) {
                    "2" -> "停止"
                    "3" -> "启用"
                    else -> ""
                })
                .setText(R.id.tvAssetName, item.assetsName)
                .setText(R.id.tvAssetSpec, item.assetsSpec)
                .setText(R.id.tvProjectCode, item.sourceProjectCode)
                .setText(R.id.tvProjectName, item.sourceProjectName)
                .setText(R.id.tvOperator, item.operator)
                .setText(R.id.tvCreateTime, item.createTime)

        // "0", "2", "3" and "4" each get their own label and colour, and anything else clears the
        // text and resets the colour to color_333333. Setting both in every branch keeps a
        // recycled row from showing a previous item's status.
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
