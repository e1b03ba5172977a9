/*
 * Binds each state change record to a row. The category and the before and after asset states are
 * turned into labels through the dictionary lists in AssetConstants, and a process status label is
 * coloured by the record's status code. The adapter keeps no state of its own and registers no
 * clicks.
 */
package com.dordalin.module_asset.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.StateChangeRecordBean
import com.dordalin.module_asset.constants.AssetConstants
import com.drarerix.lib_utils.util.ColorUtils

class StateChangeRecordAdapter(data: MutableList<StateChangeRecordBean>) :
    BaseQuickAdapter<StateChangeRecordBean, BaseViewHolder>(R.layout.main_item_state_change_record, data) {

    override fun convert(holder: BaseViewHolder, item: StateChangeRecordBean) {
        // Each lookup runs a linear find that matches dictValue against the stored code. An
        // unknown or null category shows empty text, while an unknown state shows "--".
        holder.setText(R.id.tvStateChangeSer, item.id)
            .setText(R.id.tvAssetsCode, item.assetsCode)
            .setText(R.id.tvAssetsName, item.assetsName)
            .setText(R.id.tvAssetsSpec, item.assetsSpec)
            .setText(R.id.tvAssetsCategory,
                AssetConstants.assetTypeList.find { it.dictValue == item.assetsCategory }?.dictLabel ?: "")
            .setText(R.id.tvAssetsStatus1,
                AssetConstants.assetStateBeanList.find { it.dictValue == item.assetsStatus1 }?.dictLabel ?: "--")
            .setText(R.id.tvAssetsStatus2,
                AssetConstants.assetStateBeanList.find { it.dictValue == item.assetsStatus2 }?.dictLabel ?: "--")
            .setText(R.id.tvOperator, item.operator)
            .setText(R.id.tvCreateTime, item.createTime)

        // Code "1" has no branch. Like null or any other value, it falls to the else case.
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
                // The colour is set here too, so a recycled row does not keep the colour of an
                // earlier status.
                holder.setTextColor(R.id.tvProcessStatus, ColorUtils.getColor(R.color.color_333333))
            }

        }
    }
}
