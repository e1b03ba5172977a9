/*
 * Binds one complaint row per ComplaintBean, writing its id, names and text, then filling the
 * single status view tvComplaintsResult with a label and color. The final result code takes
 * precedence over the processing status. The status code decides the label only when
 * complaintsResult is none of "01", "00" or "02".
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ComplaintBean
import com.drarerix.lib_utils.util.ColorUtils

class ComplaintAdapter(data:MutableList<ComplaintBean>):
    BaseQuickAdapter<ComplaintBean, BaseViewHolder>(R.layout.u_item_complaint, data){

    override fun convert(holder: BaseViewHolder, item: ComplaintBean) {
        holder.setText(R.id.tvAppealID, item.id)
            .setText(R.id.tvStartUserName, item.startUserName)
            .setText(R.id.tvComplaintsText, item.complaintsText)
            .setText(R.id.tvInsName, item.insName)
            .setText(R.id.tvApproverName, item.approverName?:"--")
        // Each matched result returns at once. For example, with result "01" and status "0", the
        // row shows the result label in green and the status is never read.
        when (item.complaintsResult) {
            "01" -> {
                holder.setText(R.id.tvComplaintsResult, "通过")
                    .setTextColor(R.id.tvComplaintsResult,  ColorUtils.getColor(R.color.color_green))
                return
            }
            "00" -> {
                holder.setText(R.id.tvComplaintsResult, "拒绝")
                    .setTextColor(R.id.tvComplaintsResult, ColorUtils.getColor(R.color.color_fc6969))
                return
            }
            "02" -> {
                holder.setText(R.id.tvComplaintsResult, "通告")
                    .setTextColor(R.id.tvComplaintsResult, ColorUtils.getColor(R.color.color_primary))
                return
            }
        }
        // Status "0", "1" and "2" give yellow, green and primary-colored labels. Any other value
        // sets nothing here.
        when (item.complaintsStatus) {
            "0" -> {
                holder.setText(R.id.tvComplaintsResult, "待处理")
                    .setTextColor(R.id.tvComplaintsResult, ColorUtils.getColor(R.color.color_yellow))
            }
            "1" -> {
                holder.setText(R.id.tvComplaintsResult, "处理中")
                    .setTextColor(R.id.tvComplaintsResult, ColorUtils.getColor(R.color.color_green))
            }
            "2" -> {
                holder.setText(R.id.tvComplaintsResult, "已完成")
                    .setTextColor(R.id.tvComplaintsResult, ColorUtils.getColor(R.color.color_primary))
            }
        }
    }

}
