/*
 * Binds each ExamineBean to an assessment row with its ID, cycle, score, important-work percentage
 * and temporary order count. A status label and a single action button depend on status and
 * signature state, and the score is colored by band. The current user ID is read once at
 * construction and compared with each item's userId to decide whether to offer signature
 * confirmation. Taps on the action reach the host through the registered child-click id.
 */
package com.dordalin.module_monitor.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ExamineBean
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.StringUtils

class ExamineAdapter(data: MutableList<ExamineBean>) :
    BaseQuickAdapter<ExamineBean, BaseViewHolder>(R.layout.u_item_examine, data) {

    private val curUserID: String

    init {
        addChildClickViewIds(R.id.tvExamineConfirmOrCheck)
        curUserID = UserInfoStore.getUserID()
    }

    override fun convert(holder: BaseViewHolder, item: ExamineBean) {

        holder.setText(R.id.tvExamineId, item.examineId)
            .setText(R.id.tvExamineCycle, item.examineCycle)
            .setText(R.id.tvExamineScore, item.examineScore.toString())
            .setText(R.id.tvImportantWorkPercent, "${item.importantWorkPercent}%")
            .setText(R.id.tvTemporaryOrderNum, item.temporaryOrderNum.toString())

        // Every branch sets the status text and the action's visibility, so a reused row never
        // keeps another item's label or button.
        when (item.status) {
            // 考核状态 0进行中 1已完成
            "0" -> {
                holder.setText(R.id.tvStatus, "进行中")
                holder.setTextColor(R.id.tvStatus, Color.parseColor("#ffb900"))
                holder.setGone(R.id.tvExamineConfirmOrCheck, true)
            }

            "1" -> {
                holder.setText(R.id.tvStatus, "已完成")
                holder.setTextColor(R.id.tvStatus, Color.parseColor("#10c510"))

                //如果签名信息不全 并且当前人为该考核制定人 则显示签名确认
                if (StringUtils.isEmpty(item.confirmUserId) || StringUtils.isEmpty(item.signAddress)) {
                    // Confirmation is offered only when the current user is the item's userId and
                    // archiveStatus is "1"; otherwise the action is hidden. Example: with
                    // confirmUserId empty, a matching user and archiveStatus "0", the row shows no
                    // action.
                    if (curUserID == item.userId && item.archiveStatus == "1") {
                        holder.setText(R.id.tvExamineConfirmOrCheck, "签名确认")
                        holder.setBackgroundResource(
                            R.id.tvExamineConfirmOrCheck,
                            R.drawable.main_solid_blue_r_3
                        )
                        holder.setGone(R.id.tvExamineConfirmOrCheck, false)
                    } else {
                        holder.setGone(R.id.tvExamineConfirmOrCheck, true)
                    }
                } else {
                    // Both confirmUserId and signAddress are present, so the action becomes a
                    // view-signature button on the gray background for any user.
                    holder.setText(R.id.tvExamineConfirmOrCheck, "查看签名")
                    holder.setBackgroundResource(
                        R.id.tvExamineConfirmOrCheck,
                        R.drawable.main_solid_gray_r_3_sub
                    )
                    holder.setGone(R.id.tvExamineConfirmOrCheck, false)
                }
            }

            else -> {
                holder.setText(R.id.tvStatus, "")
                holder.setGone(R.id.tvExamineConfirmOrCheck, true)
            }
        }

        // Score bands: 90 and up take the first color, 80 to under 90 the second, and under 80
        // color_fc6969. For example, a score of 85 takes the second branch.
        if (item.examineScore >= 90) {
            holder.setTextColor(R.id.tvExamineScore, Color.parseColor("#10c510"))
        } else if (item.examineScore >= 80 && item.examineScore < 90) {
            holder.setTextColor(R.id.tvExamineScore, Color.parseColor("#ffb900"))
        } else if (item.examineScore < 80) {
            holder.setTextColor(R.id.tvExamineScore, ColorUtils.getColor(R.color.color_fc6969))
        } else {
            holder.setTextColor(R.id.tvExamineScore, ColorUtils.getColor(R.color.color_333333))
        }

    }
}
