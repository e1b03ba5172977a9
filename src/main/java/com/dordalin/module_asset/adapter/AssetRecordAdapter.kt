/*
 * Binds approval history rows of two kinds into one list, choosing a layout per row from
 * ApproveBean.type. The init block maps each type to its layout. convert then fills only the views
 * in that layout, and it turns status codes into labels by searching the lookup lists held in
 * AssetConstants.
 */
package com.dordalin.module_asset.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.ApproveBean
import com.dordalin.module_asset.bean.ApproveStateBean
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_library.bean.DataDictBean
import com.drarerix.lib_utils.util.TimeUtils

class AssetRecordAdapter(data: MutableList<ApproveBean>, var type: Int) : BaseMultiItemQuickAdapter<ApproveBean, BaseViewHolder>(data) {
    /**
     * Each row type needs a registered layout here before rows of that type are bound, because the
     * multi-item base adapter inflates the layout mapped to the item's type.
     */
    init {
        addItemType(ApproveBean.TYPE_TRANSFER, R.layout.main_item_transfer_record)
        addItemType(ApproveBean.TYPE_STATE_CHANGE, R.layout.main_item_state_change_record)
    }

    override fun convert(helper: BaseViewHolder, item: ApproveBean) {
        when (item.type) {
            // The serial number is the position plus one, so the first row shows 1. The approval
            // status is the stateStr of the first requestStateList entry whose stateStatus equals
            // item.status; with no match, only the label prefix is shown.
            ApproveBean.TYPE_TRANSFER -> helper?.setText(R.id.tvSN, (helper.layoutPosition + 1).toString())
                    ?.setText(R.id.tvTime, TimeUtils.millis2String(item.updateTime))
                    ?.setText(R.id.tvProTransfer, item.sourceProjectName + " --> " + item.targetProjectName)
                    ?.setText(R.id.tvOperator, "申请人： ${item.operator?.trim()}")
                    ?.setText(R.id.tvApproveStatus, "审批状态：" + (AssetConstants.requestStateList.find { item.status == it.stateStatus }?.stateStr
                            ?: ""))
            // The state change text joins the dictLabel of the assetStateBeanList entry matching
            // assetsStatus1 with the one matching assetsStatus2.
            ApproveBean.TYPE_STATE_CHANGE -> helper?.setText(R.id.tvSN, (helper.layoutPosition + 1).toString())
                    ?.setText(R.id.tvProjectName, item.sourceProjectName)
                    ?.setText(R.id.tvRequestPerson, "变更人：${item.operator?.trim()}")
                    ?.setText(R.id.tvTime, TimeUtils.millis2String(item.updateTime))
                    ?.setText(R.id.tvStateChange, AssetConstants.assetStateBeanList.find { it.dictValue == item.assetsStatus1 }?.dictLabel + " --> " + AssetConstants.assetStateBeanList.find { it.dictValue == item.assetsStatus2 }?.dictLabel)
        }
    }
}
