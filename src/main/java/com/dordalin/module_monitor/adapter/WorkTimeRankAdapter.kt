/*
 * Binds the work-time ranking, numbering rows from their adapter position and coloring the rank
 * badge of the first three.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.WorkTimeRankBean
import com.drarerix.lib_utils.util.ColorUtils

class WorkTimeRankAdapter(data: MutableList<WorkTimeRankBean>) : BaseQuickAdapter<WorkTimeRankBean, BaseViewHolder>(
    R.layout.u_item_work_time_rank,
    data
) {
    override fun convert(holder: BaseViewHolder, item: WorkTimeRankBean) {
        // The rank shown is the position plus 1, so it follows the order of the list and not any
        // field of the item.
        holder.setText(R.id.tvFillUserName, item.fillUserName)
            .setText(R.id.tvDeptName, item.deptName)
            .setText(R.id.tvWorkCheckTime, item.workCheckTime)
            .setText(R.id.tvRank, (holder.absoluteAdapterPosition + 1).toString())
        // Positions 0, 1 and 2 get red, yellow and green, and every other row gets grey. Because
        // each branch sets a color, a recycled badge never keeps an old one.
        if (holder.absoluteAdapterPosition == 0) {
            holder.setBackgroundColor(R.id.tvRank, ColorUtils.getColor(R.color.color_red))
        } else if (holder.absoluteAdapterPosition == 1) {
            holder.setBackgroundColor(R.id.tvRank, ColorUtils.getColor(R.color.color_yellow))
        } else if (holder.absoluteAdapterPosition == 2) {
            holder.setBackgroundColor(R.id.tvRank, ColorUtils.getColor(R.color.color_green))
        }else{
            holder.setBackgroundColor(R.id.tvRank, ColorUtils.getColor(R.color.color_979797))
        }
    }
}
