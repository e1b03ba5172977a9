/*
 * Binds each ExamineBean to the avg-score user list item layout, writing every field into its
 * TextView and showing an empty string wherever a field is null, so a recycled row never keeps the
 * text of a previous item.
 */
package com.dordalin.module_monitor.action_ana.avg_score

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ExamineBean

class AvgScoreUserDataAdapter(data: MutableList<ExamineBean>) : BaseQuickAdapter<ExamineBean, BaseViewHolder>(
    R.layout.u_item_avg_score_user_data_list,
    data
) {
    override fun convert(holder: BaseViewHolder, item: ExamineBean) {
        with(holder) {
            setText(R.id.tvNickName, item.nickName ?: "")
            setText(R.id.tvExamineId, item.examineId ?: "")
            setText(R.id.tvExamineCycle, item.examineCycle ?: "")
            setText(R.id.tvFinalScore, item.finalScore ?: "")
            setText(R.id.tvExamineStart, item.examineStart ?: "")
            setText(R.id.tvExamineEnd, item.examineEnd ?: "")
            // The ratio goes through toFloat before toString, so its text follows Float
            // formatting: a value of 3 shows as "3.0".
            setText(R.id.tvDeptQuarterRatio, item.deptQuarterRatio?.toFloat()?.toString() ?: "")
            setText(R.id.tvUserQuarterRatio, item.userQuarterRatio?.toFloat()?.toString() ?: "")
        }
    }
}
