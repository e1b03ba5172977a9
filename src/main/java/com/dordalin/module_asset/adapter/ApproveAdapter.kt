/*
 * Renders approval requests whose heading and change line depend on allocationType. 0 is a
 * project-to-project transfer, 1 is an asset status change, and every other value is a
 * stop-depreciation request that hides the change line. Status and category labels are looked up
 * in the AssetConstants lists, so an unmatched value shows an empty label. The approve button row
 * appears only for pending requests ("0"), and the tag image is chosen from approveStatus. Taps on
 * the registered buttons reach the adapter's child click listener.
 */
package com.dordalin.module_asset.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.ApproveBean
import com.dordalin.module_asset.constants.AssetConstants
import com.drarerix.lib_utils.util.TimeUtils

/**
 * 审批适配器
 */
class ApproveAdapter(data: MutableList<ApproveBean>) : BaseQuickAdapter<ApproveBean, BaseViewHolder>(R.layout.main_item_transfer_request, data) {

    init {

        // tvWithdraw is registered here, but convert hides it on every bind.
        addChildClickViewIds(R.id.tvWithdraw, R.id.tvReject, R.id.tvAgree)
    }

    override fun convert(holder: BaseViewHolder, item: ApproveBean) {

        when (item.allocationType) {
            0 -> {
                holder.setText(R.id.tvAllocationIdTip, "调拨单号:")
                holder.setText(R.id.tvChangeTip, "资产调拨:")
                // Visibility is set back to shown on purpose, because a recycled holder may come
                // from a stop-depreciation row that hid these views.
                holder.setGone(R.id.tvChangeTip, false)
                holder.setGone(R.id.tvChange, false)
                holder.setText(R.id.tvChange,item.sourceProjectName + " --> " + item.targetProjectName)


            }
            1 -> {
                holder.setText(R.id.tvAllocationIdTip, "状态变更单号:")
                holder.setText(R.id.tvChangeTip, "状态变更:")
                holder.setGone(R.id.tvChangeTip, false)
                holder.setGone(R.id.tvChange, false)
                // find returns null when no dictValue matches, and the label then falls back to
                // empty. For example, an unmatched assetsStatus2 gives "<old label> --> ".
                val oldBean = AssetConstants.assetStateBeanList.find {
                    it.dictValue == item.assetsStatus1
                }
                val newBean = AssetConstants.assetStateBeanList.find {
                    it.dictValue == item.assetsStatus2
                }
                holder.setText(R.id.tvChange,"${oldBean?.dictLabel ?: ""} --> ${newBean?.dictLabel ?: ""}")
            }
            else -> {
                //停止折旧
                holder.setText(R.id.tvAllocationIdTip, "停止折旧单号:")
                holder.setGone(R.id.tvChangeTip, true)
                holder.setGone(R.id.tvChange, true)
            }
        }

        holder.setText(R.id.tvAssetNumber, item.assetsCode)
                .setText(R.id.tvAssetName, item.assetsName)
                .setText(R.id.tvRequestRemarks, item.allocationReserve?: "暂无备注")
                .setText(R.id.tvAssetType, AssetConstants.assetTypeList.find { it.dictValue == item.assetsCategory || it.dictLabel == item.assetsCategory }?.dictLabel ?: "" )
                .setText(R.id.tvRequestPerson, item.operator ?: "")
                .setText(R.id.tvAssetModelType, item.assetsSpec)
                .setText(R.id.tvRequestTime, TimeUtils.millis2String(item.allocationTime))
                .setText(R.id.tvApproveEndTime, TimeUtils.millis2String(item.approveEndTime))

        // The approve row is gone unless approveStatus is exactly "0". The withdraw button is
        // hidden for every row.
        holder.setGone(R.id.llApprove,item.approveStatus != "0")
                .setGone(R.id.tvWithdraw, true)
                .setText(R.id.tvAllocationId,item.allocationId)

        // A status other than "0", "1" or "2" sets no image, so a recycled holder keeps the
        // previous row's tag.
        when (item.approveStatus) {
            "0" -> {
                holder.setImageResource(R.id.ivTag,R.drawable.main_dsp)

            }
            "1" -> {
                holder.setImageResource(R.id.ivTag,R.drawable.main_yty)
            }
            "2" -> {
                holder.setImageResource(R.id.ivTag,R.drawable.main_yjj)
            }
        }

    }
}
