/*
 * Binds one participant row of a meeting's attendance statistics: name, role, attendance label and
 * sign-in time.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.MeetingStateBean

/**
 *
 * 会议统计列表
 *
 */
class MeetingStatisticsAdapter(data: MutableList<MeetingStateBean>) :
    BaseQuickAdapter<MeetingStateBean, BaseViewHolder>(R.layout.main_item_meeting_statistics, data) {

    override fun convert(holder: BaseViewHolder, item: MeetingStateBean) {
        // Any role other than "0", including null, is shown as 旁听人员.
        holder.setText(R.id.tvParticipantName, item.participantName)
            .setText(
                R.id.tvParticipantRole,
                if (item.participantRole == "0") "参会人员" else "旁听人员"
            )
            .setText(
                R.id.tvAttendanceStatus, when (item.attendanceStatus) {
                    "0" -> "未签到"
                    "1" -> "出席"
                    "2" -> "缺席"
                    "3" -> "请假"
                    "4" -> "迟到"
                    else -> "--"
                }
            )
            .setText(R.id.tvSignInTime, item.signInTime ?: "--")
    }

}
