/*
 * Renders one node of an approval flow history. The first entry of the node's commentList decides
 * the result label, the label colour and a pass or reject icon, and that same entry supplies the
 * comment text. A when block first fixes the label and styles tvType and tvApprovalStatus. One
 * chained call then writes all the text, including the label chosen here.
 */
package com.dordalin.module_asset.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.HistoryProcNodeBean
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.StringUtils

class CarApprovalFlowAdapter(data: MutableList<HistoryProcNodeBean>) : BaseQuickAdapter<HistoryProcNodeBean, BaseViewHolder>(R.layout.main_item_car_approval_flow, data) {
    override fun convert(holder: BaseViewHolder, item: HistoryProcNodeBean) {
        // Declared without a value, so the compiler checks that every branch below assigns it
        // exactly once; a new case that forgets to assign it will not compile.
        val type: String
        // True only when commentList is non-null and holds at least one entry. Both later reads of
        // get(0) happen only under this flag.
        val isEmptyList = !item.commentList.isNullOrEmpty()
        if (isEmptyList) {
            // Only the first comment's type is read. Codes 1, 4 and 5 use the pass icon, while 2,
            // 3, 6 and 7 use the reject icon. The label is tinted green, yellow or color_fc6969.
            // An unknown code blanks the label, resets the colour to color_444444 and hides the
            // icon.
            when (item.commentList?.get(0)?.type) {
                "1" -> {
                    type = "已通过"
                    holder.setTextColor(R.id.tvType, ColorUtils.getColor(R.color.color_green))
                            .setImageResource(R.id.tvApprovalStatus, R.drawable.icon_tongguo)
                            .setVisible(R.id.tvApprovalStatus, true)
                }
                "2" -> {
                    type = "已退回"
                    holder.setTextColor(R.id.tvType, ColorUtils.getColor(R.color.color_fc6969))
                            .setImageResource(R.id.tvApprovalStatus, R.drawable.icon_jujue)
                            .setVisible(R.id.tvApprovalStatus, true)
                }
                "3" -> {
                    type = "已拒绝"
                    holder.setTextColor(R.id.tvType, ColorUtils.getColor(R.color.color_fc6969))
                            .setImageResource(R.id.tvApprovalStatus, R.drawable.icon_jujue)
                            .setVisible(R.id.tvApprovalStatus, true)
                }
                "4" -> {
                    type = "已委派"
                    holder.setTextColor(R.id.tvType, ColorUtils.getColor(R.color.color_yellow))
                            .setImageResource(R.id.tvApprovalStatus, R.drawable.icon_tongguo)
                            .setVisible(R.id.tvApprovalStatus, true)
                }
                "5" -> {
                    type = "已转办"
                    holder.setTextColor(R.id.tvType, ColorUtils.getColor(R.color.color_yellow))
                            .setImageResource(R.id.tvApprovalStatus, R.drawable.icon_tongguo)
                            .setVisible(R.id.tvApprovalStatus, true)
                }
                "6" -> {
                    type = "已终止"
                    holder.setTextColor(R.id.tvType, ColorUtils.getColor(R.color.color_fc6969))
                            .setImageResource(R.id.tvApprovalStatus, R.drawable.icon_jujue)
                            .setVisible(R.id.tvApprovalStatus, true)
                }
                "7" -> {
                    type = "已撤回"
                    holder.setTextColor(R.id.tvType, ColorUtils.getColor(R.color.color_fc6969))
                            .setImageResource(R.id.tvApprovalStatus, R.drawable.icon_jujue)
                            .setVisible(R.id.tvApprovalStatus, true)
                }
                else -> {
                    type = ""
                    holder.setTextColor(R.id.tvType, ColorUtils.getColor(R.color.color_444444))
                            .setImageResource(R.id.tvApprovalStatus, R.drawable.icon_jujue)
                            .setVisible(R.id.tvApprovalStatus, false)
                }
            }
        } else {
            // No comment entry gives a blank label, the default colour and a hidden icon.
            type = ""
            holder.setTextColor(R.id.tvType, ColorUtils.getColor(R.color.color_444444))
                    .setVisible(R.id.tvApprovalStatus, false)
        }


        // The assignee prefix is added only when assigneeName is non-empty, and the comment prefix
        // only when a comment entry exists; otherwise the view gets an empty string. A null
        // message on the first comment shows the prefix followed by nothing. An empty endTime
        // shows as an empty string.
        holder.setText(R.id.tvActivityName, item.activityName)
                .setText(R.id.tvType, type)
                .setText(R.id.tvAssigneeName, if (StringUtils.isEmpty(item.assigneeName)) "" else "办理人：" + item.assigneeName)
                .setText(R.id.tvMessage, if (isEmptyList){
                    "审批意见：" + (item.commentList?.get(0)?.message ?: "")
                } else {
                   ""
                })
                .setText(R.id.tvCreateTime, if (StringUtils.isEmpty(item.endTime)) "" else item.endTime)

    }
}
