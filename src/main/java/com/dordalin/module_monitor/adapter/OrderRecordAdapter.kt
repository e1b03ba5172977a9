/*
 * Binds order records into list rows: each row shows the item name with an optional red overdue
 * prefix, a joined status line built from three review marks, and a node label. It also picks a
 * two-button action pair from insNode and from whether the cached user ID matches the manager or
 * the current executor. Taps are forwarded to the single OnClickOperationListener set through
 * setOnClickOperationListener, or go to a web page when the row has approval-flow data. Every tap
 * handler reads the listener field at click time, so taps made while it is null are ignored.
 */
package com.dordalin.module_monitor.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OrderRecordBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.StringUtils

/**
 * BaseQuickAdapter calls convert for each bound position and reuses view holders, so every branch
 * in convert has to set again the text, visibility and listeners it may have changed for an
 * earlier item.
 */
class OrderRecordAdapter(data: MutableList<OrderRecordBean>) : BaseQuickAdapter<OrderRecordBean, BaseViewHolder>(R.layout.main_item_order_record, data) {
    private var onClickOperationListener: OnClickOperationListener? = null
    /**
     * Read once when the adapter is built; all role checks in convert compare against this value,
     * so a change of user afterwards is only seen by a new adapter.
     */
    private var userID: String = UserInfoStore.getUserID()


    /**
     * Fills the views in a fixed order: name, status line, node and buttons, importance, station
     * and well, sender and deadline colour, and finally the approval-node link.
     */
    override fun convert(holder: BaseViewHolder, item: OrderRecordBean) {
        // Only the exact string "0" shows the plain name; any other value, null included, takes
        // the overdue branch.
        if (item.insRunningState == "0") {//超时报委统一 0 -- 未超时   1 -- 超时
            holder.setText(R.id.tvInsName, item.insName)
        } else {
            val builder = SpannableStringBuilder()
            // Up to 60 the delay is shown in minutes only; 60 gives "[超时60分钟]", while 125 gives
            // 125/60 = 2 hours and 125%60 = 5 minutes, shown as "[超时2小时5分钟]".
            val delayText: String = if (item.insDelayNumber <= 60) {
                "[超时" + item.insDelayNumber + "分钟]"
            } else {
                "[超时" + item.insDelayNumber / 60 + "小时" + item.insDelayNumber % 60 + "分钟]"
            }
            val foregroundColorSpan = ForegroundColorSpan(Color.RED)
            builder.append(delayText)
            // The span covers only the prefix, and EXCLUSIVE_EXCLUSIVE keeps it from stretching
            // over text appended at its end, so the name that follows keeps the default colour.
            builder.setSpan(foregroundColorSpan, 0, delayText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // A null name leaves only the coloured prefix in the row.
            builder.append(item.insName ?: "")
            holder.setText(R.id.tvInsName, builder)
        }


        // Set on every bind so that a reused holder does not keep a handler bound to the previous
        // item.
        holder.getView<ImageView>(R.id.ivMoreOperation).setOnClickListener {
            onClickOperationListener?.moreOperation(item)
        }


        //处理状态
        val builder = StringBuilder()
        //大屏投诉状态
        when (item.complaintsMark ?: "") {
            "1" -> {
                builder.append("投诉中、")
            }
            "2" -> {
                builder.append("投诉成功、")

            }
            "3" -> {
                builder.append("投诉失败、")
            }
            else -> {
            }
        }

        // Each of the three marks adds at most one phrase ending in "、"; null or unrecognised
        // codes add nothing, so the line may hold zero to three phrases.
        when (item.appealMark ?: "") {
            "1" -> {
                builder.append("申诉中、")
            }
            "2" -> {
                builder.append("申诉通过、")
            }
            "3" -> {
                builder.append("申诉不通过、")
            }
            else -> {
            }
        }

        when (item.approveMark ?: "") {
            "1" -> {
                builder.append("审查中、")
            }
            "2" -> {
                builder.append("审查通过、")
            }
            "3" -> {
                builder.append("审查不通过、")
            }
            else -> {
            }
        }


        // For example, complaintsMark "1" and approveMark "2" build "投诉中、审查通过、"; the trailing
        // separator is removed before display, and with no phrases the view is hidden.
        if (builder.isNotEmpty()) {
            holder.setGone(R.id.tvCheckState, false)
            if (builder.endsWith("、")) {
                builder.deleteCharAt(builder.length - 1)
            }
            holder.setText(R.id.tvCheckState, builder.toString())
        } else {
            holder.setGone(R.id.tvCheckState, true)
        }

        // insNode sets the node label and colour, the person line and the two buttons; a code
        // outside the listed ones changes none of these views.
        when (item.insNode ?: "") {
            "00" -> {
                holder.setText(R.id.tvInsNode, "待审批").setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_daishenpi))
                holder.setText(R.id.tvNowUserName, "审批人：" + item.insNowUserName)
                // Only the manager gets the refuse/approve pair, wired to refuseOrder and
                // approvalOrder; everyone else sees both buttons hidden.
                if (userID == item.managerId) {
                    holder.setText(R.id.tvOperationOne, "拒绝")
                    holder.setText(R.id.tvOperationTwo, "同意")
                    holder.setGone(R.id.tvOperationOne, false)
                    holder.setGone(R.id.tvOperationTwo, false)
                    holder.setBackgroundResource(R.id.tvOperationOne, R.drawable.m_solid_r_5_bohui)
                    holder.setBackgroundResource(R.id.tvOperationTwo, R.drawable.m_solid_r_5_tongguoo)

                    holder.getView<TextView>(R.id.tvOperationOne).setOnClickListener {
                        onClickOperationListener?.refuseOrder(item)
                    }
                    holder.getView<TextView>(R.id.tvOperationTwo).setOnClickListener {
                        onClickOperationListener?.approvalOrder(item)
                    }
                } else {
                    holder.setGone(R.id.tvOperationOne, true)
                    holder.setGone(R.id.tvOperationTwo, true)

                }
            }
            "01" -> {
                holder.setText(R.id.tvNowUserName, "执行人：" + item.insNowUserName)
                holder.setText(R.id.tvInsNode, "待领取").setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_dailingqu))
                // The manager check comes first, so a manager who is also the current executor
                // gets terminate/append rather than claim/transfer.
                if (userID == item.managerId) {
                    holder.setText(R.id.tvOperationOne, "终止")
                    holder.setBackgroundResource(R.id.tvOperationOne, R.drawable.m_solid_r_5_zhongzhi)
                    holder.setGone(R.id.tvOperationOne, false)

                    holder.setText(R.id.tvOperationTwo, "追加")
                    holder.setBackgroundResource(R.id.tvOperationTwo, R.drawable.m_solid_r_5_zhuijia)
                    holder.setGone(R.id.tvOperationTwo, false)

                    holder.getView<TextView>(R.id.tvOperationOne).setOnClickListener {
                        onClickOperationListener?.onTerminateOrder(item)
                    }

                    holder.getView<TextView>(R.id.tvOperationTwo).setOnClickListener {
                        onClickOperationListener?.onAppendOrder(item)
                    }
                } else {
                    holder.setText(R.id.tvOperationOne, "领取")
                    holder.setText(R.id.tvOperationTwo, "转派")
                    holder.setBackgroundResource(R.id.tvOperationOne, R.drawable.m_solid_r_5_lingqu)
                    holder.setBackgroundResource(R.id.tvOperationTwo, R.drawable.m_solid_r_5_zhuanpai)

                    // An empty insNowUserId lets any non-manager see the claim and transfer
                    // buttons; once an executor is set, only that user sees them.
                    if (StringUtils.isEmpty(item.insNowUserId)) {//待领取判断执行人处
                        holder.setGone(R.id.tvOperationOne, false)
                        holder.setGone(R.id.tvOperationTwo, false)
                    } else {
                        if (userID == item.insNowUserId) {
                            holder.setGone(R.id.tvOperationOne, false)
                            holder.setGone(R.id.tvOperationTwo, false)
                        } else {
                            holder.setGone(R.id.tvOperationOne, true)
                            holder.setGone(R.id.tvOperationTwo, true)
                        }
                    }

                    // Handlers are attached even when the buttons are hidden; a gone view cannot
                    // be tapped, so they only fire for users who can see the buttons.
                    holder.getView<TextView>(R.id.tvOperationOne).setOnClickListener {
                        onClickOperationListener?.onReceiveOrder(item)
                    }

                    holder.getView<TextView>(R.id.tvOperationTwo).setOnClickListener {
                        onClickOperationListener?.onTransferOrder(item)
                    }

                }
            }
            "10" -> {
                holder.setText(R.id.tvNowUserName, "执行人：" + item.insNowUserName)
                holder.setText(R.id.tvInsNode, "执行中").setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_zhixingzhong))

                // The checks run in this order: the manager gets terminate/append, otherwise the
                // current executor gets transfer/complete, and any other user sees no buttons.
                if (item.managerId == userID) {//是项目经理
                    holder.setText(R.id.tvOperationOne, "终止")
                    holder.setBackgroundResource(R.id.tvOperationOne, R.drawable.m_solid_r_5_zhongzhi)
                    holder.setGone(R.id.tvOperationOne, false)
                    holder.getView<TextView>(R.id.tvOperationOne).setOnClickListener {
                        onClickOperationListener?.onTerminateOrder(item)
                    }

                    holder.setBackgroundResource(R.id.tvOperationTwo, R.drawable.m_solid_r_5_zhuijia)
                    holder.setText(R.id.tvOperationTwo, "追加")
                    holder.setGone(R.id.tvOperationTwo, false)
                    holder.getView<TextView>(R.id.tvOperationTwo).setOnClickListener {
                        onClickOperationListener?.onAppendOrder(item)
                    }
                } else if (userID == item.insNowUserId) {
                    // Both buttons are shown here as well as given new text and backgrounds,
                    // because a reused holder may have left them hidden.
                    holder.setGone(R.id.tvOperationOne, false)
                    holder.setGone(R.id.tvOperationTwo, false)

                    holder.setText(R.id.tvOperationOne, "转派")
                    holder.setText(R.id.tvOperationTwo, "完成")
                    holder.setBackgroundResource(R.id.tvOperationOne, R.drawable.m_solid_r_5_zhuanpai)
                    holder.setBackgroundResource(R.id.tvOperationTwo, R.drawable.m_solid_r_5_wancheng)

                    holder.getView<TextView>(R.id.tvOperationOne).setOnClickListener {
                        onClickOperationListener?.onTransferOrder(item)
                    }

                    holder.getView<TextView>(R.id.tvOperationTwo).setOnClickListener {
                        onClickOperationListener?.onCompleteOrder(item)
                    }
                } else {
                    holder.setGone(R.id.tvOperationOne, true)
                    holder.setGone(R.id.tvOperationTwo, true)
                }

            }
            "11" -> {
                holder.setText(R.id.tvNowUserName, "完成人：" + item.finishName)
                holder.setText(R.id.tvInsNode, "待验收").setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_daiyanshou))

                // Reject/pass appears only for the manager and only when insSource is not 8, 9, 10
                // or 11. These four sources are the ones given a page title when the approval-node
                // link below is opened.
                if (userID == item.managerId && item.insSource != "8" && item.insSource != "9" && item.insSource != "10" && item.insSource != "11") {
                    holder.setText(R.id.tvOperationOne, "驳回")
                    holder.setText(R.id.tvOperationTwo, "通过")
                    holder.setGone(R.id.tvOperationOne, false)
                    holder.setGone(R.id.tvOperationTwo, false)
                    holder.setBackgroundResource(R.id.tvOperationOne, R.drawable.m_solid_r_5_bohui)
                    holder.setBackgroundResource(R.id.tvOperationTwo, R.drawable.m_solid_r_5_tongguoo)

                    holder.getView<TextView>(R.id.tvOperationOne).setOnClickListener {
                        onClickOperationListener?.failOrder(item)
                    }
                    holder.getView<TextView>(R.id.tvOperationTwo).setOnClickListener {
                        onClickOperationListener?.acceptanceOrder(item)
                    }
                } else {
                    holder.setGone(R.id.tvOperationOne, true)
                    holder.setGone(R.id.tvOperationTwo, true)
                }

            }
            "30" -> {
                // Nodes 30 to 33 are end states: the label changes, but both action buttons are
                // always hidden.
                holder.setText(R.id.tvNowUserName, "结束人：" + item.managerName)
                holder.setText(R.id.tvInsNode, "驳回结束").setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_bohuijieshu))
                holder.setGone(R.id.tvOperationOne, true)
                holder.setGone(R.id.tvOperationTwo, true)
            }
            "31" -> {
                holder.setText(R.id.tvInsNode, "终止结束").setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_zhongzhijieshu))
                holder.setGone(R.id.tvOperationOne, true)
                holder.setGone(R.id.tvOperationTwo, true)
                holder.setText(R.id.tvNowUserName, "终止人：" + (item.managerName ?: ""))
            }
            "32" -> {
                holder.setText(R.id.tvInsNode, "正常结束").setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_zhengchangjieshu))
                holder.setGone(R.id.tvOperationOne, true)
                holder.setGone(R.id.tvOperationTwo, true)
                holder.setText(R.id.tvNowUserName, "完成人：" + (item.finishName ?: ""))
            }
            "33" -> {
                holder.setText(R.id.tvInsNode, "超期结束").setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_zhongzhijieshu))
                holder.setGone(R.id.tvOperationOne, true)
                holder.setGone(R.id.tvOperationTwo, true)
            }
            else -> {
            }
        }

        // Both branches show the importance view; groupType "0" maps insImportance through
        // getLabelByImportance, and any other value, null included, uses getLabelByDeptImportance.
        when (item.groupType) {//判断是部门还是项目的群聊
            "0" -> {
                holder.setGone(R.id.tvInsImportance, false)
                holder.setText(R.id.tvInsImportance, MonitorChatConstants.getLabelByImportance(item.insImportance))//不重要、重要等
            }
            else -> {
                holder.setGone(R.id.tvInsImportance, false)
                holder.setText(R.id.tvInsImportance, MonitorChatConstants.getLabelByDeptImportance(item.insImportance))//不重要、重要等
            }
        }

        //部门群不显示平台，有平台是项目群
        if (item.groupType == "0") {
            // The station and well lines are shown only when groupType is "0", and "--" stands in
            // for a missing name.
            holder.setGone(R.id.tvStation, false)
            holder.setText(R.id.tvStation, "平台：${item.insStationName ?: "--"}")
        } else {
            holder.setGone(R.id.tvStation, true)
        }

        //部门群不显示井，有平台是项目群
        if (item.groupType == "0") {
            holder.setGone(R.id.tvWell, false)
            // StringUtils.isEmpty is used here so that an empty name, not just a null one, also
            // falls back to "--".
            holder.setText(R.id.tvWell, if (StringUtils.isEmpty(item.insWellName)) "井：--" else "井：${item.insWellName ?: ""}")

        } else {
            holder.setGone(R.id.tvWell, true)
        }


        holder.setText(R.id.tvSendName, "发起人：" + item.sendName)
        holder.setText(R.id.tvTime, item.insPlantEndTimeStr ?: "")
        // A colour is set in every case, including the default for null or unknown colorType, so a
        // reused row never keeps the deadline colour of an earlier item.
        when (item.colorType ?: "") {
            "1" -> holder.setTextColor(R.id.tvTime, Color.parseColor("#008600"))
            "2" -> holder.setTextColor(R.id.tvTime, Color.parseColor("#409eff"))
            "3" -> holder.setTextColor(R.id.tvTime, Color.parseColor("#f68600"))
            "4" -> holder.setTextColor(R.id.tvTime, Color.parseColor("#ff0000"))
            else -> holder.setTextColor(R.id.tvTime, ColorUtils.getColor(R.color.color_666666))
        }

        val nodeView = holder.getView<TextView>(R.id.tvNowNode)
        // Clearing the listener as well as hiding the view stops a reused row from opening the
        // previous item's flow page.
        if (item.proFollowVo == null) {
            nodeView.visibility = View.GONE
            nodeView.setOnClickListener(null)
        } else {
            nodeView.visibility = View.VISIBLE
            nodeView.text = "审批节点：" + (item.proFollowVo?.nowNode ?: "")
            nodeView.setOnClickListener {
                // The URL is built when the user taps, from the bound item's process instance and
                // key, and the session ID is read at that moment. processed=false and system=10
                // are fixed query values.
                val url = HttpConstants.h5_base_url + "flowDetail?procInsId=" + item.proFollowVo?.processInstanceId + "&procInsType=" + item.proFollowVo?.buzyKey + "&processed=false&userToken=" + UserInfoStore.getSessionID() + "&system=10"

                // Only sources 8 to 11 get a named page title; any other source opens the page
                // with an empty title.
                val title = when (item.insSource) {
                    "8" -> "项目签单"
                    "9" -> "项目结算"
                    "10" -> "项目开票"
                    "11" -> "项目回款"
                    else -> ""
                }
                WebActivity.jump(context, url, title)
            }
        }


    }

    /**
     * Each callback receives the bound OrderRecordBean itself, so the receiver does not need to
     * look up the row position.
     */
    interface OnClickOperationListener {

        fun onReceiveOrder(bean: OrderRecordBean)

        fun onAppendOrder(bean: OrderRecordBean)

        fun onTransferOrder(bean: OrderRecordBean)

        fun onTerminateOrder(bean: OrderRecordBean)

        fun onCompleteOrder(bean: OrderRecordBean)

        fun approvalOrder(bean: OrderRecordBean)

        fun refuseOrder(bean: OrderRecordBean)

        fun acceptanceOrder(bean: OrderRecordBean)

        fun failOrder(bean: OrderRecordBean)

        fun toOrderDetails(bean: OrderRecordBean)

        fun annotationOrder(bean: OrderRecordBean)

        fun moreOperation(bean: OrderRecordBean)
    }

    /**
     * Replaces any earlier listener; because the handlers read the field when tapped, rows that
     * are already bound use the new listener without being bound again.
     */
    fun setOnClickOperationListener(l: OnClickOperationListener) {
        this.onClickOperationListener = l
    }
}
