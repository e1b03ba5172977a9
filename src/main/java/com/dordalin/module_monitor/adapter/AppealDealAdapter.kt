/*
 * Binds an appeal record to a row that shows its id, initiator, complaint text, institution and
 * approver, followed by one result label. A final result code takes priority: 20 shows a red
 * rejected label and 21 a green approved label. Only when neither code is present does the
 * processing status choose the label.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.AppealBean
import com.drarerix.lib_utils.util.ColorUtils

class AppealDealAdapter(data: MutableList<AppealBean>) :
    BaseQuickAdapter<AppealBean, BaseViewHolder>(R.layout.u_item_appeal_deal, data) {

    override fun convert(holder: BaseViewHolder, item: AppealBean) {
        holder.setText(R.id.tvAppealID,item.id)
            .setText(R.id.tvStartUserName,item.startUserName)
            .setText(R.id.tvComplaintsText,item.complaintsText)
            .setText(R.id.tvInsName,item.insName)
            .setText(R.id.tvApproverName,item.approverName?:"--")
        //complaints_status 0 待处理 1处理中 2已完成  complaints_result 说明：20 拒绝    21通过
        val complaintsResult = item.complaintsResult
        if(complaintsResult == "20"){
            //拒绝
            holder.setText(R.id.tvComplaintsResult, "拒绝")
            holder.setTextColor(R.id.tvComplaintsResult, ColorUtils.getColor(R.color.color_fc6969))
        }else if(complaintsResult == "21"){
            //通过
            holder.setText(R.id.tvComplaintsResult, "通过")
            holder.setTextColor(R.id.tvComplaintsResult, ColorUtils.getColor(R.color.color_green))
        }else{
            // Status 0 is pending (yellow), 1 is in progress (green) and 2 is finished (primary
            // colour). Any other status sets nothing, so the label keeps the text and colour it
            // already had.
            when (item.complaintsStatus) {
                "0" -> {
                    holder.setText(R.id.tvComplaintsResult, "待处理")
                    holder.setTextColor(R.id.tvComplaintsResult,ColorUtils.getColor(R.color.color_yellow))
                }

                "1" -> {
                    holder.setText(R.id.tvComplaintsResult, "处理中")
                    holder.setTextColor(R.id.tvComplaintsResult,ColorUtils.getColor(R.color.color_green))
                }

                "2" -> {
                    holder.setText(R.id.tvComplaintsResult, "已完成")
                    holder.setTextColor(R.id.tvComplaintsResult,ColorUtils.getColor(R.color.color_primary))
                }
                else -> { }
            }

        }
    }

}
