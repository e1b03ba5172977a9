/*
 * Binds meeting rows in one of two modes chosen by isMy: the all-meetings mode shows completion
 * rate, attendance count and host-side buttons, while the my-meetings mode shows the user's
 * attendance status and leave and sign-in buttons. convert() first fills the shared text fields,
 * then toggles the mode-specific rows, and then picks button labels, visibility and click handlers
 * from meetingStatus and, in my-meetings mode, the current time. Button taps are forwarded to the
 * single OnMeetingClickListener, which the host registers through setOnMeetingClickListener.
 */
package com.dordalin.module_monitor.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.MeetingBean
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils

/**
 *
 * 会议列表
 *
 */
class MeetingAdapter(data: MutableList<MeetingBean>) :
    BaseQuickAdapter<MeetingBean, BaseViewHolder>(R.layout.u_item_meeting, data) {
    /**
     * Read on every convert() call, so it decides which mode each row is bound in; setIsMy does
     * not trigger a refresh, so rows already on screen keep their old mode until they are rebound.
     */
    private var isMy = false//是否是我的会议 true：我的，false：全部
    /**
     * Null until setOnMeetingClickListener is called; the handlers use ?. so taps before then do
     * nothing.
     */
    private var meetingClickListener: OnMeetingClickListener? = null

    init {
        // Registers the attendance-count view with the base adapter's own child-click dispatch,
        // which is separate from OnMeetingClickListener.
        addChildClickViewIds(R.id.tvCountAttendance)
    }

    /**
     * Only stores the flag, so set it before the data is shown or call a notify method afterwards.
     */
    fun setIsMy(isMy: Boolean) {
        this.isMy = isMy
    }

    companion object {
        /**
         * 10 × 60 × 1000 = 600,000 ms, added on both sides of the meeting time to widen the
         * sign-in window.
         */
        const val tenMinutes = 10 * 60 * 1000//签到按钮前后时间10分钟
    }

    /**
     * Every branch sets the visibility of the rows it controls, because a recycled holder still
     * carries the state of the item it showed last.
     */
    override fun convert(holder: BaseViewHolder, item: MeetingBean) {
        holder.setText(R.id.tvMeetingTitle, item.meetingTitle)
            .setText(R.id.tvMeetingTimeStart, item.meetingTimeStart)
            .setText(R.id.tvMeetingTimeEnd, item.meetingTimeEnd)
            .setText(R.id.tvMeetingHostName, item.meetingHostName)
            .setText(R.id.tvMeetingLocationName, item.meetingLocationName ?: "--")
            .setText(
                R.id.tvMeetingNetLocationName,
                if (StringUtils.isEmpty(item.meetingNetLocationName)) "--" else item.meetingNetLocationName
            )
            .setText(R.id.tvTaskCompletionRate, "${item.taskCompletionRate}%")//进度
        if (isMy) {//我的会议时 显示签到、请假状态
            // A null attendanceStatus is treated as "" and falls through to "--", the same as code
            // "0".
            holder.setText(
                R.id.tvAttendanceStatus, when (item.attendanceStatus ?: "") {
                    "0" -> "--"
                    "1" -> "出席"
                    "2" -> "缺席"
                    "3" -> "请假"
                    "4" -> "迟到"
                    else -> "--"
                }
            )
            holder.setGone(R.id.llAttendanceStatus, false)
        } else {
            holder.setGone(R.id.llAttendanceStatus, true)//全部会议时 签到、请假状态不显示
        }
        // Each known status code sets both the label and its colour.
        when (item.meetingStatus) {//与会议状态有关的显示
            //会议状态 状态:0-未开始,1-进行中,2-暂停,3-延迟,4-已完成,5-已取消
            "0" -> {
                holder.setText(R.id.tvMeetingStatus, "未开始")
                holder.setTextColor(
                    R.id.tvMeetingStatus,
                    ColorUtils.getColor(R.color.color_yellow)
                )
            }

            "1" -> {
                holder.setText(R.id.tvMeetingStatus, "进行中")
                holder.setTextColor(
                    R.id.tvMeetingStatus,
                    ColorUtils.getColor(R.color.color_green)
                )
            }

            "2" -> {
                holder.setText(R.id.tvMeetingStatus, "暂停")
                holder.setTextColor(
                    R.id.tvMeetingStatus,
                    ColorUtils.getColor(R.color.color_fc6969)
                )
            }

            "3" -> {
                holder.setText(R.id.tvMeetingStatus, "延迟")
                holder.setTextColor(
                    R.id.tvMeetingStatus,
                    ColorUtils.getColor(R.color.color_yellow)
                )
            }

            "4" -> {
                holder.setText(R.id.tvMeetingStatus, "已完成")
                holder.setTextColor(
                    R.id.tvMeetingStatus,
                    ColorUtils.getColor(R.color.color_primary)
                )
            }

            "5" -> {
                holder.setText(R.id.tvMeetingStatus, "已取消")
                holder.setTextColor(
                    R.id.tvMeetingStatus,
                    ColorUtils.getColor(R.color.color_fc6969)
                )
            }

            else -> {
                holder.setText(R.id.tvMeetingStatus, "")
            }
        }
        if (!isMy) {//全部的会议时，显示完成率和出席人数
            holder.setGone(R.id.llTaskCompletionRate, false)
            holder.setGone(R.id.llCountAttendance, false)
            // A null countAttendance shows as an empty string rather than "--".
            holder.setText(R.id.tvCountAttendance, item.countAttendance ?: "")
        } else {//我的会议不显示
            holder.setGone(R.id.llTaskCompletionRate, true)
            holder.setGone(R.id.llCountAttendance, true)
        }
        //下方操作按钮的显示和点击事件
        if (!isMy) {//全部的会议
            //会议状态 状态:0-未开始,1-进行中,2-暂停,3-延迟,4-已完成,5-已取消
            when (item.meetingStatus) {
                "0" -> {//0-未开始
                    holder.setText(R.id.tvOperationOne, "开始")
                    holder.setText(R.id.tvOperationTwo, "延迟")
                    holder.setText(R.id.tvOperationThree, "取消")
                    holder.setGone(R.id.tvOperationOne, false)
                    holder.setGone(R.id.tvOperationTwo, false)
                    holder.setGone(R.id.tvOperationThree, false)//显示开始、延期、取消按钮
                    //按钮事件
                    holder.getView<TextView>(R.id.tvOperationOne).setOnClickListener {
                        meetingClickListener?.startMeeting(item)
                    }
                    holder.getView<TextView>(R.id.tvOperationTwo).setOnClickListener {
                        meetingClickListener?.delayMeeting(item)
                    }
                    holder.getView<TextView>(R.id.tvOperationThree).setOnClickListener {
                        meetingClickListener?.cancelMeeting(item)
                    }
                }

                "1" -> {//1-进行中
                    holder.setText(R.id.tvOperationOne, "结束")
                    holder.setText(R.id.tvOperationTwo, "暂停")
                    holder.setGone(R.id.tvOperationOne, false)
                    holder.setGone(R.id.tvOperationTwo, false)
                    // Only two actions apply while in progress, so the third button is hidden;
                    // without this it could stay visible from a "0" row bound earlier.
                    holder.setGone(R.id.tvOperationThree, true)//显示结束、暂停
                    //按钮事件
                    holder.getView<TextView>(R.id.tvOperationOne).setOnClickListener {
                        meetingClickListener?.endMeeting(item)
                    }
                    holder.getView<TextView>(R.id.tvOperationTwo).setOnClickListener {
                        meetingClickListener?.stopMeeting(item)
                    }
                }

                "2" -> {//2-暂停
                    holder.setText(R.id.tvOperationOne, "开始")
                    holder.setText(R.id.tvOperationTwo, "结束")
                    holder.setGone(R.id.tvOperationOne, false)
                    holder.setGone(R.id.tvOperationTwo, false)
                    holder.setGone(R.id.tvOperationThree, true)//显示开始、结束
                    //按钮事件
                    holder.getView<TextView>(R.id.tvOperationOne).setOnClickListener {
                        meetingClickListener?.startMeeting(item)
                    }
                    holder.getView<TextView>(R.id.tvOperationTwo).setOnClickListener {
                        meetingClickListener?.endMeeting(item)
                    }
                }

                "3" -> {//3-延迟
                    holder.setText(R.id.tvOperationOne, "开始")
                    holder.setText(R.id.tvOperationTwo, "取消")
                    holder.setGone(R.id.tvOperationOne, false)
                    holder.setGone(R.id.tvOperationTwo, false)
                    holder.setGone(R.id.tvOperationThree, true)//显示开始、取消
                    //按钮事件
                    holder.getView<TextView>(R.id.tvOperationOne).setOnClickListener {
                        meetingClickListener?.startMeeting(item)
                    }
                    holder.getView<TextView>(R.id.tvOperationTwo).setOnClickListener {
                        meetingClickListener?.cancelMeeting(item)
                    }
                }

                "4" -> {//4-已完成 无操作按钮
                    // Completed and cancelled meetings hide all three buttons, so their old
                    // listeners are unreachable.
                    holder.setGone(R.id.tvOperationOne, true)
                    holder.setGone(R.id.tvOperationTwo, true)
                    holder.setGone(R.id.tvOperationThree, true)
                }

                "5" -> {//5-已取消 无操作按钮
                    holder.setGone(R.id.tvOperationOne, true)
                    holder.setGone(R.id.tvOperationTwo, true)
                    holder.setGone(R.id.tvOperationThree, true)
                }
            }
        } else {//我的会议
            // Prefers the revised start time when it is non-empty; for example, a revised start of
            // 09:30 replaces a planned 09:00 in both the leave and sign-in checks below.
            var meetingStartTime =
                if (!StringUtils.isEmpty(item.meetingTimeReStart)) {//展示会议的开始时间：开始时间修正时间（若有，则使用，若无，则使用原开始时间）
                    TimeUtils.string2Millis(item.meetingTimeReStart)//会议开始真实时间
                } else {
                    TimeUtils.string2Millis(item.meetingTimeStart)
                }
            // Same rule for the end time: the revised end, if present, moves both the leave
            // cut-off and the sign-in window.
            var meetingEndTime =
                if (!StringUtils.isEmpty(item.meetingTimeReEnd)) {//展示会议的结束时间：结束时间修正时间（若有，则使用，若无，则使用原结束时间）
                    TimeUtils.string2Millis(item.meetingTimeReEnd)//会议结束真实时间
                } else {
                    TimeUtils.string2Millis(item.meetingTimeEnd)
                }
            // Sampled only when the row is bound, so button visibility does not change as time
            // passes until the row is rebound.
            var nowTime = TimeUtils.getNowMills()//当前时间
            //全部类型会议
            holder.setText(R.id.tvOperationOne, "请假")
            holder.setText(R.id.tvOperationTwo, "签到")
            holder.setGone(R.id.tvOperationThree, true)
            // Leave is hidden only when both hold: the end has passed and the status is neither 1
            // nor 2; for example, a meeting that ended at 10:00 but is still status "1" at 10:30
            // keeps its leave button.
            if (nowTime > meetingEndTime && (item.meetingStatus != "1" && item.meetingStatus != "2")) {//超过规定会议结束时间之后 且 会议状态不为进行中（1）和暂停（2） 时，请假按钮隐藏
                holder.setGone(R.id.tvOperationOne, true)//请假按钮隐藏
            } else {
                holder.setGone(R.id.tvOperationOne, false)//请假按钮显示
            }
            // Any non-empty sign-in time means the user has already signed in, so the time window
            // is not checked.
            if (!StringUtils.isEmpty(item.signInTime)) {//有签到时间，则隐藏签到按钮
                holder.setGone(R.id.tvOperationTwo, true)//签到按钮隐藏
            } else {//考勤状态：0-未签到，1-出席，2-缺席，3-请假，4-迟到
                // With a start of 09:00 and an end of 10:00, the button shows from 08:50 to 10:10
                // inclusive; status 1 or 2 shows it at any time.
                if ((nowTime >= (meetingStartTime - tenMinutes) && nowTime <= (meetingEndTime + tenMinutes))
                    || item.meetingStatus == "1" || item.meetingStatus == "2"//会议状态为正在进行或暂停，则不控制时间显示
                ) {//进入规定会议时间前后10分钟时 且时间未超过规定会议结束时间10分钟时 签到按钮显示
                    holder.setGone(R.id.tvOperationTwo, false)//签到按钮显示
                } else {
                    holder.setGone(R.id.tvOperationTwo, true)//签到按钮隐藏
                }
            }
            //按钮事件
            holder.getView<TextView>(R.id.tvOperationOne).setOnClickListener {
                meetingClickListener?.leaveMeeting(item)
            }
            holder.getView<TextView>(R.id.tvOperationTwo).setOnClickListener {
                meetingClickListener?.signMeeting(item)
            }
        }
    }

    /**
     * Each callback receives the bound MeetingBean; all-meetings rows use start, delay, cancel,
     * end and stop, while my-meetings rows use leave and sign.
     */
    interface OnMeetingClickListener {
        //会议放弃
        fun cancelMeeting(bean: MeetingBean)

        //会议延迟
        fun delayMeeting(bean: MeetingBean)

        //会议结束
        fun endMeeting(bean: MeetingBean)

        //会议暂停
        fun stopMeeting(bean: MeetingBean)

        //会议开始
        fun startMeeting(bean: MeetingBean)

        //会议签到
        fun signMeeting(bean: MeetingBean)

        //会议请假
        fun leaveMeeting(bean: MeetingBean)

    }

    /**
     * Keeps a single listener; a later call replaces the earlier one.
     */
    fun setOnMeetingClickListener(l: OnMeetingClickListener) {
        this.meetingClickListener = l
    }

}
