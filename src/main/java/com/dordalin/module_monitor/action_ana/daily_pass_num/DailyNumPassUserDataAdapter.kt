/*
 * Binds each PaperInfoBean to a u_item_daily_num_pass row. It fills the text views with empty
 * strings in place of nulls and turns paperResult into a colored result label. The work detail and
 * not-pass message views are registered as child click targets, so the host screen can handle taps
 * on them apart from whole-row taps.
 */
package com.dordalin.module_monitor.action_ana.daily_pass_num

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.drarerix.lib_utils.util.ColorUtils

//单个用户所有日常打点检查数目列表
class DailyNumPassUserDataAdapter(data: MutableList<PaperInfoBean>) :
        BaseQuickAdapter<PaperInfoBean, BaseViewHolder>(
                R.layout.u_item_daily_num_pass,
                data
        ) {

    init {
        // Without this registration, the BaseQuickAdapter child click listener never fires for
        // these two views.
        addChildClickViewIds(R.id.tvWorkDetail, R.id.tvNotPassMsg)
    }

    override fun convert(holder: BaseViewHolder, item: PaperInfoBean) {
        holder.setText(R.id.tvFillUserName, item.fillUserName ?: "")
        holder.setText(R.id.tvWorkDetail, item.workDetail ?: "")
        holder.setText(R.id.tvWorkCheckTime, item.workCheckTime ?: "")
        holder.setText(R.id.tvWorkDay, item.workDay ?: "")
        holder.setText(R.id.tvLeaderName, item.leaderName ?: "")
        holder.setText(R.id.tvNotPassMsg, item.notPassMsg ?: "")
        holder.setText(R.id.tvUpdateTime, item.updateTime ?: "")
        // When paperResult is "0", the first label shows in color_green. When it is "1", the
        // second label shows in color_red. Any other value, null included, shows "--" in
        // color_333333. Because every branch sets a color, a recycled row never keeps the previous
        // item's color.
        when (item.paperResult) {
            "0" -> {
                holder.setText(R.id.tvPaperResult, "合格")
                holder.setTextColor(R.id.tvPaperResult, ColorUtils.getColor(R.color.color_green))
            }
            "1" -> {
                holder.setText(R.id.tvPaperResult, "不合格")
                holder.setTextColor(R.id.tvPaperResult, ColorUtils.getColor(R.color.color_red))
            }
            else -> {
                holder.setText(R.id.tvPaperResult, "--")
                holder.setTextColor(R.id.tvPaperResult, ColorUtils.getColor(R.color.color_333333))
            }
        }
    }
}
