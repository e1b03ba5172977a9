/*
 * Binds each OverhaulEditBean to a maintenance record row. Record fields become text, and nodeInfo
 * drives a status label and background. The adapter-wide nodeType decides whether an approval-time
 * row is shown and which of the item's three approval timestamps fills it. The llOldID view is
 * registered for child clicks.
 */
package com.dordalin.module_asset.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.OverhaulEditBean

class MaintainRecordAdapter(data: MutableList<OverhaulEditBean>) :
    BaseQuickAdapter<OverhaulEditBean, BaseViewHolder>(R.layout.u_item_maintain_record, data) {
    override fun convert(holder: BaseViewHolder, item: OverhaulEditBean) {
        // nodeInfo "4" and "5" share one label, and any value outside "1"–"5" gives an empty
        // label. The background chain below maps "4", "5" and every unmatched value to the same
        // drawable.
        holder.setText(R.id.tvMaintainID, item.maintainId)
            .setText(R.id.tvDeviceNumber, item.assetsCode)
            .setText(R.id.tvDeviceName, item.assetsName)
            .setText(R.id.tvDeviceModelType, item.assetsSpec)
            .setText(R.id.tvProName, item.projectName)
            .setText(R.id.tvFirAnomalies, item.firAnomalies ?: "")
            .setText(R.id.tvCreateTime, item.createTime ?: "")
            .setText(R.id.tvProduceCode, item.makerCode ?: "")
            .setText(R.id.tvOldID, item.oldId ?: "")
            .setText(
                R.id.tvStatus, when (item.nodeInfo) {
                    "1" -> {
                        "审核中"
                    }

                    "2" -> {
                        "处理中"
                    }

                    "3" -> {
                        "验证中"
                    }

                    "4", "5" -> {
                        "已完成"
                    }

                    else -> {
                        ""
                    }
                }
            )
            .setBackgroundResource(
                R.id.tvStatus,

                if (item.nodeInfo == "1") {
                    R.drawable.main_solid_909399_r_3
                } else if (item.nodeInfo == "2") {
                    R.drawable.main_solid_blue_r_3
                } else if (item.nodeInfo == "3") {
                    R.drawable.main_solid_yanzhengzhong_r_3
                } else if (item.nodeInfo == "4") {
                    R.drawable.main_solid_67c23a_r_3
                } else {
                    R.drawable.main_solid_67c23a_r_3
                }
            )
        // nodeType applies to every row. "1", "2" or "3" show llApproveEndTime filled from
        // firstUserApproveTime, secondUserApproveTime or sureUserApproveTime, with null shown as
        // empty. Any other value, including the default "", hides it.
        if (nodeType == "1") {
            holder.setGone(R.id.llApproveEndTime, false)
            holder.setText(R.id.tvApproveEndTime, item.firstUserApproveTime ?: "")
        } else if (nodeType == "2") {
            holder.setGone(R.id.llApproveEndTime, false)
            holder.setText(R.id.tvApproveEndTime, item.secondUserApproveTime ?: "")
        } else if (nodeType == "3") {
            holder.setGone(R.id.llApproveEndTime, false)
            holder.setText(R.id.tvApproveEndTime, item.sureUserApproveTime ?: "")
        } else {
            holder.setGone(R.id.llApproveEndTime, true)
        }
    }

    /**
     * Assigning nodeType does not rebind rows already on screen; they pick up the new value only
     * when rebound.
     */
    var nodeType: String = ""
    init {
        addChildClickViewIds(R.id.llOldID)
    }
}
