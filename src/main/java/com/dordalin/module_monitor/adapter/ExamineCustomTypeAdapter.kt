/*
 * Binds each ExamineTypeBean to a scoring row with the second- and third-level norm names, the
 * earned and total score, a description and a frequency label. The third-level name and score
 * views are registered for child clicks so the host can react to taps on them.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ExamineTypeBean
import com.drarerix.lib_utils.util.ColorUtils

class ExamineCustomTypeAdapter(data: MutableList<ExamineTypeBean>) :
    BaseQuickAdapter<ExamineTypeBean, BaseViewHolder>(
        R.layout.main_item_examine_custom_type, data
    ) {

    init {
        addChildClickViewIds(R.id.tvNormName3,R.id.tvScore)
    }

    override fun convert(holder: BaseViewHolder, item: ExamineTypeBean) {
        // normGroup3 equal to "0" picks the low-frequency label. Any other value, including null,
        // picks the high-frequency one.
        holder.setText(R.id.tvNormName2, item.normName2)
            .setText(R.id.tvNormName3, item.normName3)
            .setText(R.id.tvScore, item.score.toString())
            .setText(R.id.tvTotalScore, item.totalScore.toString())
            .setText(R.id.tvNormDescribe3, item.normDescribe3)
            .setText(R.id.tvNormGroup3, (if (item.normGroup3 == "0") "低频" else "高频"))

        // A score below the total shows in color_fc6969, and a score equal to or above it shows in
        // color_primary. For example, 7 of 10 gets color_fc6969.
        if (item.score < item.totalScore) {
            holder.setTextColor(R.id.tvScore, ColorUtils.getColor(R.color.color_fc6969))
        } else {
            holder.setTextColor(R.id.tvScore, ColorUtils.getColor(R.color.color_primary))
        }
    }

}
