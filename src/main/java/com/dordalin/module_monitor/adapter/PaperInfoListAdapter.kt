/*
 * Binds filled-in entries to a list row with filler and department, work fields, optional detail,
 * remark and rejection sections, a submit-type and result label, a supplementary-fill tag and a
 * status. Edit and delete are shown only to the user who filled the entry, and only for drafts or
 * withdrawn entries. A withdraw action appears only on completed entries that allow it. The
 * current user's id is read once, when the adapter is built.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.StringUtils

/**
 * 试纸列表适配器
 */
class PaperInfoListAdapter(data: MutableList<PaperInfoBean>) :
    BaseQuickAdapter<PaperInfoBean, BaseViewHolder>(
        R.layout.main_item_paper_info_,
        data
    ) {

    init {
        // These views report taps through the child click listener, and the host tells them apart
        // by id.
        addChildClickViewIds(
            R.id.tvEdit,
            R.id.tvDelete,
            R.id.tvWorkDetail,
            R.id.tvRemarkDetail,
            R.id.tvCanWithdraw
        )
    }

    /**
     * This is read only at construction, so if the signed-in user changes, a new adapter is needed
     * for the ownership checks to follow.
     */
    private var curUserID = UserInfoStore.getUserID()

    override fun convert(holder: BaseViewHolder, item: PaperInfoBean) {
        // Name and department are joined, so filler "A" in department "Ops" shows as "A(Ops)".
        // Missing work fields show "--".
        holder.setText(R.id.tvFillUserName, "${item.fillUserName}(${item.deptName})") // 填写人信息
            .setText(R.id.tvWorkCheckTime, item.workCheckTime ?: "--")
            .setText(R.id.tvWorkDay, item.workDay ?: "--")
            .setText(R.id.tvWorkNumber, item.workNumber ?: "--")
            .setText(R.id.tvRongNumber, item.rongNumber ?: "--")
            .setText(R.id.tvLeaderName, item.leaderName ?: "--")

        // Each optional section hides its whole container when its text is empty. The container is
        // shown again for non-empty text, which matters when holders are reused.
        if (!StringUtils.isEmpty(item.workDetail)) {
            holder.setGone(R.id.llWorkDetail, false)
                .setText(R.id.tvWorkDetail, item.workDetail ?: "--")
        } else {
            holder.setGone(R.id.llWorkDetail, true)
        }

        if (!StringUtils.isEmpty(item.remarkDetail)) {
            holder.setGone(R.id.llRemarkDetail, false)
                .setText(R.id.tvRemarkDetail, item.remarkDetail ?: "--")
        } else {
            holder.setGone(R.id.llRemarkDetail, true)
        }

        if (!StringUtils.isEmpty(item.notPassMsg)) {
            holder.setGone(R.id.llNotPassMsg, false)
                .setText(R.id.tvNotPassMsg, item.notPassMsg ?: "--")
        } else {
            holder.setGone(R.id.llNotPassMsg, true)
        }

        // Submit type "0" is shown as an active submission in green and "1" as a system submission
        // in yellow. Anything else shows "--".
        when (item.subType) {
            "0" -> {
                holder.setText(R.id.tvSubType, "主动提交")
                holder.setTextColor(R.id.tvSubType, ColorUtils.getColor(R.color.color_green))
            }

            "1" -> {
                holder.setText(R.id.tvSubType, "系统提交")
                holder.setTextColor(R.id.tvSubType, ColorUtils.getColor(R.color.color_yellow))
            }

            else -> {
                holder.setText(R.id.tvSubType, "--")
                holder.setTextColor(R.id.tvSubType, ColorUtils.getColor(R.color.color_333333))
            }
        }

        // Paper result "0" means passed and is shown in green, and "1" means failed and is shown
        // in red. Any other value shows "--" in the default colour.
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

        // Any value other than 0, such as 1, shows the supplementary-fill tag. A reFill of 0 hides
        // the tag.
        if (item.reFill == 0) { //0-正常填写，其他-补填
            holder.setGone(R.id.tvIsRepair, true)
        } else {
            holder.setText(R.id.tvIsRepair, "[补填]")
                .setGone(R.id.tvIsRepair, false)
        }

        // The withdraw button is visible only when the status is "1" and canWithdraw is true. All
        // other statuses hide it.
        if (item.status == "1") {
            holder.setGone(R.id.tvCanWithdraw, !item.canWithdraw)
        } else {
            holder.setGone(R.id.tvCanWithdraw, true)
        }
        when (item.status) {
            "0" -> {
                holder.setText(R.id.tvStatus, "草稿")
                    .setTextColor(R.id.tvStatus, ColorUtils.getColor(R.color.color_daiyanshou))

                // Drafts can be edited or deleted only when the current user id equals the
                // filler's id. Everyone else has both buttons hidden.
                if (curUserID == item.fillUserId) {
                    holder.setGone(R.id.tvEdit, false)
                        .setGone(R.id.tvDelete, false)
                } else {
                    holder.setGone(R.id.tvEdit, true)
                        .setGone(R.id.tvDelete, true)
                }
            }
            "1" -> {
                holder.setText(R.id.tvStatus, "已完成")
                    .setTextColor(R.id.tvStatus, ColorUtils.getColor(R.color.color_daishenpi))

                // Completed entries are never editable here. Their only possible action is
                // withdraw, as set above.
                holder.setGone(R.id.tvEdit, true)
                    .setGone(R.id.tvDelete, true)
            }
            "2" -> {
                holder.setText(R.id.tvStatus, "已撤回")
                    .setTextColor(R.id.tvStatus, ColorUtils.getColor(R.color.color_red))

                // Withdrawn entries follow the same ownership rule as drafts, so only the filler
                // can edit or delete them.
                if (curUserID == item.fillUserId) {
                    holder.setGone(R.id.tvEdit, false)
                        .setGone(R.id.tvDelete, false)
                } else {
                    holder.setGone(R.id.tvEdit, true)
                        .setGone(R.id.tvDelete, true)
                }
            }
            else -> {
                holder.setText(R.id.tvStatus, "")

            }
        }

    }

}
