/*
 * Binds each DeductScoreBean to a deduction-record row showing the order name, three norm names,
 * the score deducted and the update time, and switches an appeal status label and an appeal button
 * according to isAppeal. Whether the appeal button shows depends on the order type and on matching
 * the current user id, read once at construction, against the user id in an ExamineBean that the
 * caller passes in through setExamineBean. Taps on the appeal button and on the deduct-reason view
 * go to the child-click listener.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.DeductScoreBean
import com.dordalin.module_monitor.bean.ExamineBean
import com.drarerix.lib_utils.util.ColorUtils

class TotalDeductScoreRecordAdapter(data: MutableList<DeductScoreBean>) :
    BaseQuickAdapter<DeductScoreBean, BaseViewHolder>(
        R.layout.main_item_total_deduct_score_record,
        data
    ) {
    private var examineBean: ExamineBean? = null
    /**
     * Read from UserInfoStore only once, in init, so a user change after the adapter is built is
     * not picked up.
     */
    private var curUserID: String? = null

    init {
        addChildClickViewIds(R.id.tvAppeal, R.id.tvDeductReason)
        curUserID = UserInfoStore.userID
    }

    /**
     * Must be called before rows are bound; until then the examine user id compares as "", so no
     * appeal button shows.
     */
    fun setExamineBean(examineBean: ExamineBean) {
        this.examineBean = examineBean
    }

    override fun convert(holder: BaseViewHolder, item: DeductScoreBean) {
        holder.setText(R.id.tvInsOrderName, item.insOrderName)
            .setText(R.id.tvNormName1, item.normName1)
            .setText(R.id.tvNormName2, item.normName2)
            .setText(R.id.tvNormName3, item.normName3)
            .setText(R.id.tvDeductScore, item.deductScore)
            .setText(R.id.tvUpdateTime, item.updateTime)
        // The reason link is hidden when deductDetails is null or empty.
        holder.setGone(R.id.tvDeductReason, item.deductDetails.isNullOrEmpty())
        when (item.isAppeal) {
            "0" -> {
                // The appeal button appears only when insOrderType is "0" or "1" and the current
                // user id equals the examine bean's userId; a null examine bean is compared as "".
                val isExamine: Boolean = (item.insOrderType == "0" || item.insOrderType == "1")
                        && curUserID == (examineBean?.userId ?: "")
                holder.setGone(R.id.tvStatus, true)
                holder.setGone(R.id.tvAppeal, !isExamine)
            }
            "1" -> {
                // isAppeal values "1" to "5" each show a status label with its own colour (申诉中
                // appealing, 申诉成功 succeeded, 申诉失败 failed, 申诉加分 points added, 审批中 under approval)
                // and hide the appeal button.
                holder.setGone(R.id.tvStatus, false)
                    .setText(R.id.tvStatus, "申诉中")
                    .setTextColor(R.id.tvStatus, ColorUtils.getColor(R.color.color_primary))
                holder.setGone(R.id.tvAppeal, true)
            }
            "2" -> {
                holder.setGone(R.id.tvStatus, false)
                    .setText(R.id.tvStatus, "申诉成功")
                    .setTextColor(R.id.tvStatus, ColorUtils.getColor(R.color.color_green))
                holder.setGone(R.id.tvAppeal, true)
            }
            "3" -> {
                holder.setGone(R.id.tvStatus, false)
                    .setText(R.id.tvStatus, "申诉失败")
                    .setTextColor(R.id.tvStatus, ColorUtils.getColor(R.color.color_fc6969))
                holder.setGone(R.id.tvAppeal, true)
            }
            "4" -> {
                holder.setGone(R.id.tvStatus, false)
                    .setText(R.id.tvStatus, "申诉加分")
                    .setTextColor(R.id.tvStatus, ColorUtils.getColor(R.color.color_yellow))
                holder.setGone(R.id.tvAppeal, true)
            }
            "5" -> {
                holder.setGone(R.id.tvStatus, false)
                    .setText(R.id.tvStatus, "审批中")
                    .setTextColor(R.id.tvStatus, ColorUtils.getColor(R.color.color_yellow))
                holder.setGone(R.id.tvAppeal, true)
            }
        }
    }
}
