/*
 * Binds each AI check result to a row, showing "--" for any missing text field. checkResult drives
 * both the status label with its colour and whether the error block is visible.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.AiCheckBean
import com.drarerix.lib_utils.util.ColorUtils

class AIResultAdapter(data: MutableList<AiCheckBean>) :
    BaseQuickAdapter<AiCheckBean, BaseViewHolder>(R.layout.main_item_ai_result, data) {

    override fun convert(holder: BaseViewHolder, item: AiCheckBean) {
        holder.setText(R.id.tvFileTitle, item.fileTitle ?: "--")
            .setText(R.id.tvScore, item.score ?: "--")
            .setText(R.id.tvDetailedReview, item.detailedReview ?: "--")
            .setText(R.id.tvValueDetails, item.valueDetails ?: "--")
            .setText(R.id.tvContentQuality, item.contentQuality ?: "--")
            .setText(R.id.tvOriginality, item.originality ?: "--")
            .setText(R.id.tvImprovement, item.improvement ?: "--")
        // The error block and its message appear only for checkResult "2"; every other value,
        // including null, hides it.
        if (item.checkResult == "2") {
            holder.setGone(R.id.llErrMsg, false)
            holder.setText(R.id.tvErrMsg, item.errMsg ?: "--")
        } else {
            holder.setGone(R.id.llErrMsg, true)
        }
        // "0", "1" and "2" map to primary, green and red labels; any other value leaves the label
        // text and colour as the layout or a previously bound row left them.
        when (item.checkResult) {
            "0" -> {
                //正在检测中
                holder.setTextColor(R.id.tvCheckResult, ColorUtils.getColor(R.color.color_primary))
                holder.setText(R.id.tvCheckResult, "分析中")
            }
            "1" -> {
                //检测完成
                holder.setTextColor(R.id.tvCheckResult, ColorUtils.getColor(R.color.color_green))
                holder.setText(R.id.tvCheckResult, "分析完成")
            }
            "2" -> {
                //检测异常
                holder.setTextColor(R.id.tvCheckResult, ColorUtils.getColor(R.color.color_red))
                holder.setText(R.id.tvCheckResult, "分析异常")
            }
            else -> {
            }
        }
    }
}
