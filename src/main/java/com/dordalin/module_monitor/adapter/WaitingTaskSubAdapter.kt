/*
 * Binds a list of pending workflow tasks to a RecyclerView, giving each row one of 55 layouts
 * chosen by the task's itemType. The list goes to BaseMultiItemQuickAdapter. For each row it
 * binds, the base class calls convert with a holder inflated from the layout registered for that
 * itemType. Each branch of convert reads fields straight from the task or its procVars. Some
 * branches also parse the businessForm JSON string, either whole into a bean class through
 * GsonUtils or one key at a time through JsonUtils.getString. The only state the adapter keeps is
 * isChooseState, which is set from outside and read by type 6 rows when they bind, so a row shows
 * a new value only after convert runs for it again.
 */
package com.dordalin.module_monitor.adapter

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.BusinessFormBean
import com.dordalin.module_monitor.bean.FillBean
import com.dordalin.module_monitor.bean.InvoiceDetailsInfoBean
import com.dordalin.module_monitor.bean.ReturnDetailsInfoBean
import com.dordalin.module_monitor.bean.SettlementDetailsInfoBean
import com.dordalin.module_monitor.bean.SignDetailsInfoBean
import com.dordalin.module_monitor.bean.TaskBean
import com.drarerix.lib_utils.util.EncodeUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.JsonUtils
import com.drarerix.lib_utils.util.StringUtils
import java.math.BigDecimal

/**
 * The mutable task list is handed to the base adapter as is. Each TaskBean reports its own
 * itemType, and the base class uses it to choose both the layout and, through convert, the branch
 * that fills it.
 */
class WaitingTaskSubAdapter(data: MutableList<TaskBean>) :
    BaseMultiItemQuickAdapter<TaskBean, BaseViewHolder>(data) {
    /**
     * Selection mode flag, read only by the type 6 branch of convert. While false, every checkbox
     * stays hidden. While true, only the type 6 rows that pass the checks in that branch show one.
     */
    var isChooseState = false

    /**
     * Registers one layout per itemType. The keys run from 0 to 54 and match the branches in
     * convert one for one, so a new row kind needs both a registration here and a branch there,
     * using the same number.
     */
    init {
        addItemType(0, R.layout.main_item_own_process_qingjia)
        addItemType(1, R.layout.main_item_own_process_buka)
        addItemType(2, R.layout.main_item_own_process_waichu)
        addItemType(3, R.layout.main_item_own_process_order_yanqi)
        addItemType(4, R.layout.main_item_own_process_xiaojia)
        addItemType(5, R.layout.main_item_own_process_jiaban)
        addItemType(6, R.layout.main_item_own_process_fill)
        addItemType(7, R.layout.main_item_own_process_pro_lixiang)
        addItemType(8, R.layout.main_item_own_process_pro_budget)
        addItemType(9, R.layout.main_item_own_process_jinsheng_shigang)
        addItemType(10, R.layout.main_item_own_process_project_change)
        addItemType(11, R.layout.main_item_own_process_chuchai)
        addItemType(12, R.layout.main_item_order_batch_delay)
        addItemType(13, R.layout.main_item_jinsheng_tuijian)
        addItemType(14, R.layout.main_item_cheliang_shenqing_yuanqu)
        addItemType(15, R.layout.main_item_asset_state_change)
        addItemType(16, R.layout.main_item_asset_transfer)
        addItemType(17, R.layout.main_item_asset_stop_dep)
        addItemType(18, R.layout.main_item_asset_overhaul)
        addItemType(19, R.layout.main_item_asset_overhaul_back)
        addItemType(20, R.layout.main_item_project_deposit_apply)
        addItemType(21, R.layout.main_item_project_wbjs)
        addItemType(22, R.layout.main_item_plan_sign)
        addItemType(23, R.layout.main_item_plan_invoice)
        addItemType(24, R.layout.main_item_wbsy)
        addItemType(25, R.layout.main_item_plan_return)
        addItemType(26, R.layout.main_item_plan_settlement)
        addItemType(27, R.layout.main_item_project_close)
        addItemType(28, R.layout.main_item_appeal)
        addItemType(29, R.layout.main_item_solution_approval)
        addItemType(30, R.layout.main_item_group_dept)
        addItemType(31, R.layout.main_item_group_user)
        addItemType(32, R.layout.main_item_project_misses_deal)
        addItemType(33, R.layout.main_item_prove_apply)
        addItemType(34, R.layout.main_item_project_sever_settle)
        addItemType(35, R.layout.main_item_attendance_dismiss_apply)
        addItemType(36, R.layout.main_item_room_apply_in)
        addItemType(37, R.layout.main_item_station_apply)
        addItemType(38, R.layout.main_item_user_chapter_apply)
        addItemType(39, R.layout.main_item_room_apply_out)
        addItemType(40, R.layout.main_item_meal_apply)
        addItemType(41, R.layout.main_item_goods_apply)
        addItemType(42, R.layout.main_item_product_function_auth)
        addItemType(43, R.layout.main_item_user_post_duty_apply)
        addItemType(44, R.layout.main_item_asset_disposal)
        addItemType(45, R.layout.main_item_user_pro_work_apply)
        addItemType(46, R.layout.main_item_eam_asset_apply)
        addItemType(47, R.layout.main_item_eam_asset_allot)
        addItemType(48, R.layout.main_item_asset_supplier_sp)
        addItemType(49, R.layout.main_item_asset_stop_batch)
        addItemType(50, R.layout.main_item_attendance_approval_car)
        addItemType(51, R.layout.main_item_asset_diaobo_batch)
        addItemType(52, R.layout.main_item_plan_settlement_adjust) //综合管理-方案服务:结算调整
        addItemType(53, R.layout.main_item_plan_invoice_adjust) //综合管理-方案服务:开票调整
        addItemType(54, R.layout.main_item_parking_apply_in) //综合管理-我的单据:停车申请
    }

    /**
     * Fills one row. Every view id used in a branch must exist in the layout registered for that
     * branch's itemType, because the holder looks ids up in the inflated row. An itemType outside
     * 0 to 54 matches no branch, so nothing is set for it.
     */
    override fun convert(helper: BaseViewHolder, item: TaskBean) {
        when (item.itemType) {
            // Leave form. Start and end are each shown as date and time joined by a space, and the
            // total gets the 天 suffix.
            0 -> {
                //请假单提醒
                val procVar = item.procVars
                helper.setText(R.id.tvStartTime, "${procVar?.startDate} ${procVar?.startTime}")
                    .setText(
                        R.id.tvEndTime,
                        "${procVar?.endDate} ${procVar?.endTime}"
                    )
                    .setText(R.id.tvTotalTime, "${procVar?.days}天")
                    .setText(R.id.tvReason, procVar?.reason ?: "")
                    .setText(R.id.tvCreateTime, item.createTime)
                    .setText(R.id.tvStartUserName, "${item.startUserName ?: ""}")
                // Picks the title suffix from leaveConfigId. For example, "2" with days 3 gives
                // "请假(3天)(年假)". The branches "1" to "14" use procVar without a null check, because
                // a match on a non-null string constant means procVar was present.
                when (procVar?.leaveConfigId) {
                    "1" -> {//调休
                        helper.setText(R.id.tvQingJiaTitleTip, "请假(${procVar.days}天)(调休)")
                    }
                    "2" -> {//年假
                        helper.setText(R.id.tvQingJiaTitleTip, "请假(${procVar.days}天)(年假)")
                    }
                    "3" -> {//事假
                        helper.setText(R.id.tvQingJiaTitleTip, "请假(${procVar.days}天)(事假)")
                    }
                    "4" -> {//病假
                        helper.setText(R.id.tvQingJiaTitleTip, "请假(${procVar.days}天)(病假)")
                    }
                    "5" -> {//婚假
                        helper.setText(R.id.tvQingJiaTitleTip, "请假(${procVar.days}天)(婚假)")
                    }
                    "6" -> {//丧假
                        helper.setText(R.id.tvQingJiaTitleTip, "请假(${procVar.days}天)(丧假)")
                    }
                    "7" -> {//产假
                        helper.setText(R.id.tvQingJiaTitleTip, "请假(${procVar.days}天)(产假)")
                    }
                    "8" -> {//陪产假
                        helper.setText(R.id.tvQingJiaTitleTip, "请假(${procVar.days}天)(陪产假)")
                    }
                    "9" -> {//探亲假
                        helper.setText(R.id.tvQingJiaTitleTip, "请假(${procVar.days}天)(探亲假)")
                    }
                    "10" -> {//产检假
                        helper.setText(R.id.tvQingJiaTitleTip, "请假(${procVar.days}天)(产检假)")
                    }
                    "11" -> {//流产假
                        helper.setText(R.id.tvQingJiaTitleTip, "请假(${procVar.days}天)(流产假)")
                    }
                    "12" -> {//哺乳假
                        helper.setText(R.id.tvQingJiaTitleTip, "请假(${procVar.days}天)(哺乳假)")
                    }
                    "13" -> {//长期病假
                        helper.setText(R.id.tvQingJiaTitleTip, "请假(${procVar.days}天)(长期病假)")
                    }
                    "14" -> {//轮休假
                        helper.setText(R.id.tvQingJiaTitleTip, "请假(${procVar.days}天)(轮休假)")
                    }
                    else -> {
                        helper.setText(R.id.tvQingJiaTitleTip, "请假(${procVar?.days}天)")
                    }
                }
            }
            // Missed-punch form. Date and time are joined with a space, and the reason falls back
            // to empty.
            1 -> {
                //补卡单提醒
                val procVar = item.procVars
                helper.setText(R.id.tvFillDateTime, "${procVar?.fillDate} ${procVar?.fillTime}")
                helper.setText(R.id.tvStartUserName, "${item.startUserName ?: ""}")
                helper.setText(R.id.tvFillReason, "${procVar?.fillReason ?: ""}")
                helper.setText(R.id.tvCreateTime, item.createTime)

            }
            // Outing form. The procVars field outTime holds a JSON array of time strings, not a
            // single time.
            2 -> {
                //外出单提醒
                val procVar = item.procVars
                // A null outTime is parsed as "[]". getOrNull then turns missing entries into
                // empty text. For example, ["09:00","11:30"] shows the start as outStartDate plus
                // 09:00 and the end as outStartDate plus 11:30.
                var outTime =
                    GsonUtils.fromJson<List<String>>(
                        procVar?.outTime ?: "[]",
                        GsonUtils.getListType(String::class.java)
                    )
                helper.setText(R.id.tvOutStartTime, "${procVar?.outStartDate} ${outTime.getOrNull(0) ?: ""}")
                // Both ends use outStartDate, so only the time part differs between start and end.
                helper.setText(R.id.tvOutEndTime, "${procVar?.outStartDate} ${outTime.getOrNull(1) ?: ""}")
                helper.setText(R.id.tvOutTotalTime, procVar?.outTotalTime)
                helper.setText(R.id.tvCreateTime, item.createTime)
                helper.setText(R.id.tvStartUserName, "${item.startUserName ?: ""}")
                helper.setText(R.id.tvOutReason, procVar?.outReason ?: "")
                // The title repeats outTotalTime inside 外出(...).
                helper.setText(R.id.tvOutTitleTip, "外出(${procVar?.outTotalTime})")
            }
            // Order delay. New end time, delay way and starter each fall back to empty.
            3 -> {
                //订单延期
                val procVar = item.procVars
                helper.setText(R.id.tvNewEndTime, "${procVar?.newEndTime ?: ""}")
                    .setText(R.id.tvCreateTime, item.createTime)
                    .setText(R.id.tvDelayWay, procVar?.delayWay ?: "")
                    .setText(R.id.tvStartUserName, "${item.startUserName ?: ""}")
            }
            // Leave cancellation. Each date and time part falls back to empty separately, so a
            // missing date leaves the time with a leading space.
            4 -> {
                //销假单提醒
                val procVar = item.procVars
                helper.setText(
                    R.id.tvStartTime,
                    "${procVar?.startDate ?: ""} ${procVar?.startTime ?: ""}"
                )
                    .setText(
                        R.id.tvEndTime,
                        "${procVar?.endDate ?: ""} ${procVar?.endTime ?: ""}"
                    )
                    .setText(R.id.tvReason, "${procVar?.reason ?: ""}")
                    .setText(R.id.tvCreateTime, item.createTime)
                    .setText(R.id.tvStartUserName, "${item.startUserName ?: ""}")
            }
            5 -> {
                val procVar = item.procVars
                // Overtime form. Element 0 of overRangeTime is the start time and element 1 is the
                // end time, both shown on overStartDate. The total gets the 小时 suffix.
                helper.setText(R.id.tvStartTime, "${procVar?.overStartDate} ${procVar?.overRangeTime?.get(0)}")
                    .setText(R.id.tvEndTime, "${procVar?.overStartDate} ${procVar?.overRangeTime?.get(1)}")
                    .setText(R.id.tvTotalTime, "${procVar?.overTotalTime}小时")
                    .setText(R.id.tvStartUserName, "${item.startUserName ?: ""}")
                    .setText(R.id.tvOverReason, "${procVar?.overReason ?: ""}")
                    .setText(R.id.tvCreateTime, item.createTime)

            }
            // Timesheet fill form. Its summary text is built from three lists inside the
            // businessForm JSON, and its row may offer a selection checkbox.
            6 -> {
                val procVar = item.procVars
                // The whole businessForm string is parsed into FillBean. A null procVar passes an
                // empty string, and the summary block below runs only when the parse result is not
                // null.
                val businessBean = GsonUtils.fromJson(procVar?.businessForm ?: "", FillBean::class.java)
                businessBean?.let { bean ->
                    helper.setText(R.id.tvProjectName, bean.projectName)
                        .setText(R.id.tvUserName, bean.userName)
                        .setText(R.id.tvFillTime, bean.fillDate.split(" ")[0])
                        .setText(R.id.tvCreateTime, item.createTime)

                    // Sums workDay over proIncomWorkLists as BigDecimal, so decimals keep their
                    // exact value. An empty entry counts as "0". For example, "0.5" and "1" give
                    // 1.5. A non-numeric string makes the BigDecimal constructor throw
                    // NumberFormatException.
                    var proWorkSum = BigDecimal.valueOf(0)
                    for (it in bean.proIncomWorkLists) {
                        proWorkSum = proWorkSum .add(BigDecimal(if (StringUtils.isEmpty(it.workDay)) "0" else it.workDay))
                    }

                    // Sums the amount field of proIncomeFillList the same way, with empty amounts
                    // counted as zero.
                    var proIncomeSum = BigDecimal.valueOf(0)
                    for (it in bean.proIncomeFillList) {
                        proIncomeSum = proIncomeSum .add(BigDecimal(if (StringUtils.isEmpty(it.amount)) "0" else it.amount))
                    }

                    // Sums the amount field of proOutcomeFillLists the same way.
                    var proOutSum = BigDecimal.valueOf(0)
                    for (it in bean.proOutcomeFillLists) {
                        proOutSum = proOutSum .add(BigDecimal(if (StringUtils.isEmpty(it.amount)) "0" else it.amount))
                    }
                    //开始拼装
                    val buffer = StringBuffer()

                    // These comparisons use BigDecimal.equals, which also compares scale. A sum
                    // with value zero but written as "0.0" is therefore not equal to
                    // BigDecimal(0), while a sum that was never added to stays equal.
                    if (proWorkSum != BigDecimal(0)) {
                        buffer.append("工时[${proWorkSum}天]")
                    }

                    // When all three sums equal zero, the row still shows the work part, here
                    // "工时[0天]", so the content is never left blank.
                    if (proWorkSum == BigDecimal(0) && proIncomeSum == BigDecimal(0) && proOutSum == BigDecimal(
                            0
                        )
                    ) {
                        buffer.append("工时[${proWorkSum}天]")
                    }

                    // A newline follows the work part only when something comes after it. For
                    // example, work 2, income 0 and cost 300 give "工时[2天]", a newline, then
                    // "成本[300元]".
                    if (proWorkSum != BigDecimal(0) && (proIncomeSum != BigDecimal(0) || proOutSum != BigDecimal(
                            0
                        ))
                    ) {
                        buffer.append("\n")
                    }

                    // Income comes before cost. The newline between them is added only when both
                    // are present, so the text never ends with a newline.
                    if (proIncomeSum != BigDecimal(0)) {
                        buffer.append("产值[${proIncomeSum}元]")
                        if (proOutSum != BigDecimal(0)) {
                            buffer.append("\n")
                        }
                    }

                    if (proOutSum != BigDecimal(0)) {
                        buffer.append("成本[${proOutSum}元]")
                    }

                    helper.setText(R.id.tvContent, buffer.toString())

                }

                // The checkbox logic runs outside the parse block, so visibility is decided even
                // when businessForm did not parse.
                val cbChoose = helper.getView<CheckBox>(R.id.cbChoose)
                // A row offers selection only when its flowableBusinessModel equals "INS_6". Every
                // other row has its checkbox hidden, because recycled views keep the visibility
                // they last had.
                if (item.flowableBusinessModel == "INS_6") {//只有INS_6类型且未驳回的填报可勾选
                    // A null procVar or a null fill_is_reject becomes an empty string, which
                    // counts as not rejected. Only the exact value "-1" hides the box.
                    val fill_is_reject = procVar?.fill_is_reject ?: ""
                    if (fill_is_reject != "-1") {
                        cbChoose.visibility = if (isChooseState) View.VISIBLE else View.GONE
                        // The old listener is removed before isChecked is restored. A recycled
                        // checkbox still carries the listener of the item it showed before, and
                        // setting isChecked with that listener attached would write the state into
                        // that other TaskBean.
                        cbChoose.setOnCheckedChangeListener(null)
                        cbChoose.isChecked = item.isChoose
                        // The new listener writes back into this row's TaskBean. item.isChoose is
                        // therefore where the current selection lives, and it is read again
                        // whenever the row binds.
                        cbChoose.setOnCheckedChangeListener { _, isChecked ->
                            item.isChoose = isChecked
                        }
                    } else cbChoose.visibility = View.GONE
                } else cbChoose.visibility = View.GONE

            }
            // Project approval. Name, starter and start time all come from the parsed
            // businessForm, not from the task itself, so nothing is set when parsing yields null.
            7 -> {
                val procVar = item.procVars
                val businessBean = GsonUtils.fromJson(procVar?.businessForm ?: "",BusinessFormBean::class.java)
                businessBean?.let {
                    helper.setText(R.id.tvProjectName, it.projectName)
                        .setText(R.id.tvStartUserName, "${it.startUserName?:""}")
                        .setText(R.id.tvStartTime, it.startTime)

                }
            }
            // Budget form. Only the project name depends on the parsed form. Starter and time come
            // from the task and are set even if parsing yields null, with the creation time shown
            // in tvStartTime.
            8 -> {
                val procVar = item.procVars
                val businessBean = GsonUtils.fromJson(procVar?.businessForm ?: "",BusinessFormBean::class.java)
                businessBean?.let {
                    helper.setText(R.id.tvProjectName, it.projectName)
                }

                helper.setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvStartTime, item.createTime ?: "")
            }
            // Promotion form. The definition name, starter and creation time come from the task,
            // and the post name comes from the parsed form.
            9 -> {
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName)
                    .setText(R.id.tvStartTime, item.createTime)
                val procVar = item.procVars
                val businessBean = GsonUtils.fromJson(procVar?.businessForm ?: "", BusinessFormBean::class.java)
                businessBean?.let {
                    helper.setText(R.id.tvPostName, it.postName)
                }
            }
            // Project change. Only projectName is read from businessForm, through
            // JsonUtils.getString with an empty default. The comment text comes from procVars.
            10 -> {
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName)
                    .setText(R.id.tvStartTime, item.createTime)
                val procVars = item.procVars
                helper.setText(R.id.tvComment, procVars?.comment ?: "")
                val businessForm = procVars?.businessForm ?: ""
                helper.setText(R.id.tvProjectName, JsonUtils.getString(businessForm, "projectName", ""))
            }
            // Business trip form. The start date and time are joined and the day count gets the 天
            // suffix, with no end time shown.
            11 -> {
                helper.setText(R.id.tvProcDefName, item.procDefName)
                val procVar = item.procVars
                helper.setText(R.id.tvStartTime, "${procVar?.startDate} ${procVar?.startTime}")
                    .setText(
                        R.id.tvDays,
                        "${procVar?.days}天"
                    )
                    .setText(R.id.tvReason, procVar?.reason ?: "")
                    .setText(R.id.tvCreateTime, item.createTime)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
            }
            12 -> {
                /**
                 * 订单延期提醒
                 */
                helper.setText(R.id.tvProcDefName, item.procDefName)
                val procVars = item.procVars
                // Batch order delay. delayDayNum gets the 天 suffix, and the remark is trimmed
                // before display, with null shown as empty.
                helper.setText(R.id.tvDelayDayNum, "${procVars?.delayDayNum}天")
                val delayRemarkStr = procVars?.delayRemark?.trim()
                helper.setText(R.id.tvDelayRemark, delayRemarkStr ?: "")
                helper.setText(R.id.tvStartUserName, item.startUserName ?: "")
                helper.setText(R.id.tvCreateTime, item.createTime)
            }

            // Promotion recommendation. recommend_reason is passed through EncodeUtils.htmlDecode
            // and then trimmed, so surrounding whitespace left after decoding does not show.
            13 -> {
                helper.setText(R.id.tvProcDefName, item.procDefName)
                val recommendReasonHtml = item.procVars?.recommend_reason ?: ""
                val recommendReason = EncodeUtils.htmlDecode(recommendReasonHtml)
                helper.setText(R.id.tvRecommendReason, recommendReason.trim())
                    .setText(R.id.tvCreateTime, item.createTime)

            }
            // Vehicle request. A missing starter or purpose shows "--". The starter here comes
            // from procVars.startUserName, not from the task.
            14 -> {
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvCreateTime, item.createTime)
                val procVars = item.procVars
                // Out and back times are each built from separate date and time fields joined by a
                // space.
                helper.setText(R.id.tvStartUserName, procVars?.startUserName ?: "--")
                    .setText(R.id.tvUseWay, procVars?.useWay ?: "--")
                    .setText(R.id.tvStartTime, "${procVars?.outTime_date} ${procVars?.outTime_time}")
                    .setText(R.id.tvEndTime, "${procVars?.backTime_date} ${procVars?.backTime_time}")
            }
            15 -> { //固定资产状态变更
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvCreateTime, item.createTime)
                // tvRemarks falls back to "--". The asset name and operator are read from keys of
                // businessForm, with empty defaults.
                val procVars = item.procVars
                helper.setText(R.id.tvRemarks, procVars?.remarks ?: "--")

                val businessForm = procVars?.businessForm ?: ""
                helper.setText(R.id.tvAssetName, JsonUtils.getString(businessForm, "name", ""))
                    .setText(R.id.tvOperator, JsonUtils.getString(businessForm, "myUserName", ""))
            }
            // Asset transfer. The receiving project comes from procVars.targetProjectName and the
            // giving project from the businessForm key projectName.
            16 -> {
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvCreateTime, item.createTime)
                val procVars = item.procVars
                helper.setText(R.id.tvInProjectName, procVars?.targetProjectName ?: "")

                val businessForm = procVars?.businessForm ?: ""
                helper.setText(R.id.tvAssetName, JsonUtils.getString(businessForm, "name", ""))
                    .setText(R.id.tvOutProjectName, JsonUtils.getString(businessForm, "projectName", ""))
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
            }
            // Asset depreciation stop. Asset name and code are read from businessForm keys.
            17 -> {
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvCreateTime, item.createTime)
                val procVars = item.procVars
                val businessForm = procVars?.businessForm ?: ""
                helper.setText(R.id.tvAssetName, JsonUtils.getString(businessForm, "name", ""))
                    .setText(R.id.tvAssetCode, JsonUtils.getString(businessForm, "code", ""))
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
            }
            // Asset overhaul. Every detail comes from procVars, and a missing end time shows "--"
            // instead of empty.
            18 -> {
                helper.setText(R.id.tvProcDefName, item.procDefName)
                val procVars = item.procVars
                helper.setText(R.id.tvFirAnomalies, procVars?.firAnomalies ?: "")
                    .setText(R.id.tvFinderUserName, procVars?.finderUserName ?: "")
                    .setText(R.id.tvFirEndTime, procVars?.firEndTime ?: "--")
                    .setText(R.id.tvAssetName, procVars?.assetsName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime)
            }
            19 -> { //固定资产检修退修
                helper.setText(R.id.tvProcDefName, item.procDefName)
                val procVars = item.procVars
                helper.setText(R.id.tvFirAnomalies, procVars?.firAnomalies ?: "")
                    .setText(R.id.tvFinderUserName, procVars?.finderUserName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime)
                helper.setText(R.id.tvAssetName, procVars?.assetsName ?: "")
                // Unlike the other fields of this row, the project name is read from the
                // businessForm JSON.
                val businessForm = procVars?.businessForm ?: ""
                helper.setText(R.id.tvProjectName, JsonUtils.getString(businessForm, "projectName", ""))
            }
            // Deposit application. The applicant comes from procVars.startUser, and this layout
            // shows no creation time.
            20 -> {
                helper.setText(R.id.tvProcDefName, item.procDefName)
                val procVars = item.procVars
                helper.setText(R.id.tvGuaranteeName, procVars?.guaranteeName ?: "")
                    .setText(R.id.tvUserName, procVars?.startUser ?: "")
                    .setText(R.id.tvApplicationAmount, procVars?.applicationAmount ?: "")
                    .setText(R.id.tvPlannedReturnDate, procVars?.plannedReturnDate ?: "")
                    .setText(R.id.tvRemark, procVars?.remark ?: "")
            }
            // Outsourced work entry. tvCreateTime shows procVars.dataTime rather than the task's
            // createTime.
            21 -> {
                helper.setText(R.id.tvProcDefName, item.procDefName)
                val procVars = item.procVars
                helper.setText(R.id.tvUserName, procVars?.userName ?: "")
                    .setText(R.id.tvProjectName, procVars?.projectName ?: "")
                    .setText(R.id.tvCreateTime, procVars?.dataTime ?: "")
                    .setText(R.id.tvWorkMsg, procVars?.workMsg ?: "")
            }
            // Sign plan. businessForm is parsed into SignDetailsInfoBean, and its two fields are
            // set only when the parse result is not null.
            22 -> {
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
                val procVars = item.procVars
                val businessForm = procVars?.businessForm ?: ""
                val signDetailsInfoBean = GsonUtils.fromJson(businessForm, SignDetailsInfoBean::class.java)
                signDetailsInfoBean?.let {
                    helper.setText(R.id.tvTaskResponsibleName, it.taskResponsibleName ?: "")
                        .setText(R.id.tvTaskContent, it.taskContent ?: "")
                }
            }
            23 -> {
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
                val procVars = item.procVars
                val businessForm = procVars?.businessForm ?: ""
                val invoiceBean = GsonUtils.fromJson(businessForm, InvoiceDetailsInfoBean::class.java)
                // execAmount goes through BigDecimal so that "1200.00" shows as "1200".
                // stripTrailingZeros alone would give 1.2E+3, and toPlainString keeps it as
                // "1200". A null or empty execAmount shows "0". A non-numeric string makes the
                // BigDecimal constructor throw NumberFormatException.
                invoiceBean?.let {
                    helper.setText(R.id.tvTaskResponsibleName, it.taskResponsibleName ?: "")
                        .setText(R.id.tvProjectName, it.projectName ?: "")
                        .setText(R.id.tvAmount, BigDecimal(it.execAmount?.ifEmpty { "0" } ?: "0").stripTrailingZeros()?.toPlainString())
                }
            }
            // Work record. Same fields as type 21, except that the time shown is the task's
            // createTime.
            24 -> {
                helper.setText(R.id.tvProcDefName, item.procDefName)
                val procVars = item.procVars
                helper.setText(R.id.tvUserName, procVars?.userName ?: "")
                    .setText(R.id.tvProjectName, procVars?.projectName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
                    .setText(R.id.tvWorkMsg, procVars?.workMsg ?: "")
            }
            // Return plan. businessForm is parsed into ReturnDetailsInfoBean.
            25 -> {
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
                val procVars = item.procVars
                val businessForm = procVars?.businessForm ?: ""
                val returnBean = GsonUtils.fromJson(businessForm, ReturnDetailsInfoBean::class.java)
                returnBean?.let {
                    helper.setText(R.id.tvTaskResponsibleName, it.taskResponsibleName ?: "")
                        .setText(R.id.tvProjectName, it.projectName ?: "")
                        .setText(R.id.tvAmount, BigDecimal(it.execAmount?.ifEmpty { "0" } ?: "0").stripTrailingZeros()?.toPlainString())
                }
            }
            // Settlement plan. Unlike types 23 and 25, the amount is put into a string template
            // without BigDecimal formatting.
            26 -> {
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
                val procVars = item.procVars
                val businessForm = procVars?.businessForm ?: ""
                val settlementBean = GsonUtils.fromJson(businessForm, SettlementDetailsInfoBean::class.java)
                settlementBean?.let {
                    // A null execAmount falls back to the Double literal 0.00, which prints as
                    // "0.0". A present value prints exactly as stored.
                    helper.setText(R.id.tvAmount, "${it.execAmount ?: 0.00}")
                        .setText(R.id.tvUserName, it.taskResponsibleName ?: "")
                        .setText(R.id.tvProjectName, it.projectName ?: "")
                }
            }
            // Project closing. The project name is read from businessForm and the starter comes
            // from the task.
            27 -> {
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
                val procVars = item.procVars
                val businessForm = procVars?.businessForm ?: ""
                helper.setText(R.id.tvProjectName, JsonUtils.getString(businessForm, "projectName", ""))
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
            }
            28 -> {  //客诉申请
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
                val procVars = item.procVars
                helper.setText(R.id.tvComplainReason, procVars?.complainReason ?: "")

                val businessForm = procVars?.businessForm ?: ""
                // insName is read from businessForm, and the extra ?: "" guards the call's result
                // before it is set.
                helper.setText(R.id.tvInsName, JsonUtils.getString(businessForm, "insName", "") ?: "")
            }
            // Solution approval. It shows only the three fields common to most rows.
            29 -> {
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            30 -> {  //集团部门审批
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")

                // Department approval. Person name and department name are read from businessForm
                // keys with empty defaults.
                val businessForm = item.procVars?.businessForm ?: ""
                helper.setText(R.id.tvPerName, JsonUtils.getString(businessForm, "perName", "") ?: "")
                    .setText(R.id.tvPerDeptName, JsonUtils.getString(businessForm, "perDeptName", "") ?: "")
                helper.setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            31 -> {  //集团用户审批
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")

                // User approval. Only perName is read from businessForm.
                val businessForm = item.procVars?.businessForm ?: ""
                helper.setText(R.id.tvPerName, JsonUtils.getString(businessForm, "perName", "") ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            32 -> {  //综合管理-缺漏项目处理
                helper.setText(R.id.tvProcDefName, item.procDefName)

                // Every task detail of this row is read from businessForm keys. None of them comes
                // from procVars fields.
                val businessForm = item.procVars?.businessForm ?: ""
                helper.setText(R.id.tvProjectName, JsonUtils.getString(businessForm, "projectName", ""))
                    .setText(R.id.tvTaskName, JsonUtils.getString(businessForm, "taskName", ""))
                    .setText(R.id.tvTaskResponsibleName, JsonUtils.getString(businessForm, "taskResponsibleName", ""))
                    .setText(R.id.tvPlanStartTime, JsonUtils.getString(businessForm, "planStartTime", ""))
                    .setText(R.id.tvPlanEndTime, JsonUtils.getString(businessForm, "planEndTime", ""))
            }
            33 -> {  //证明申请
                helper.setText(R.id.tvProcDefName, item.procDefName)
                val procVars = item.procVars
                helper.setText(R.id.tvStartUserName, procVars?.startUser ?: "")
                // Certificate request. proveConfigId values "1" to "5" each map to a fixed label.
                // Any other value, and a null procVar, shows "--".
                when (procVars?.proveConfigId ?: "") {
                    "1" -> helper.setText(R.id.tvProveConfig, "在职证明")
                    "2" -> helper.setText(R.id.tvProveConfig, "实习证明")
                    "3" -> helper.setText(R.id.tvProveConfig, "离职证明")
                    "4" -> helper.setText(R.id.tvProveConfig, "收入证明")
                    "5" -> helper.setText(R.id.tvProveConfig, "旅游签证证明")
                    else -> helper.setText(R.id.tvProveConfig, "--")
                }
                helper.setText(R.id.tvEmployCompanyName, procVars?.employCompanyName ?: "")
                    .setText(R.id.tvProveStartDate, procVars?.proveStartDate ?: "")
                    .setText(R.id.tvProveReason, procVars?.proveReason ?: "")
            }
            34 -> {  //项目运营：客服项目结算申请
                helper.setText(R.id.tvProcDefName, item.procDefName)
                val businessForm = item.procVars?.businessForm ?: ""
                helper.setText(R.id.tvContractName, JsonUtils.getString(businessForm, "contractName", ""))
                    .setText(R.id.tvUserName, JsonUtils.getString(businessForm, "userName", ""))
                    .setText(R.id.tvCreateTime, item.createTime)
                // A remark that is empty or exactly the text "null" is shown as empty.
                val remark = JsonUtils.getString(businessForm, "remark", "")
                helper.setText(R.id.tvRemark, if (!StringUtils.isEmpty(remark) && "null" != remark) remark else "")
            }
            35 -> {  //考勤管理-缺卡处理
                helper.setText(R.id.tvProcDefName, item.procDefName)
                val procVars = item.procVars
                helper.setText(R.id.tvStartUser, procVars?.startUser ?: "")
                    .setText(R.id.tvMissType, procVars?.missType ?: "")
                    .setText(R.id.tvContractType, procVars?.contractType ?: "")
                    .setText(R.id.tvMissReason, procVars?.missReason ?: "")
                val missStartDate = procVars?.missStartDate ?: ""
                val missStartTime = procVars?.missStartTime ?: ""
                // The date and time parts default to empty separately before being joined with a
                // space.
                helper.setText(R.id.tvMissTime, "$missStartDate $missStartTime")
            }
            // Room check-in. All five details come from procVars, each falling back to empty.
            36 -> {  //房间申请流程
                helper.setText(R.id.tvProcDefName, item.procDefName)
                val procVars = item.procVars
                helper.setText(R.id.tvUserName, procVars?.userName ?: "")
                    .setText(R.id.tvRoomInputUserName, procVars?.roomInputUserName ?: "")
                    .setText(R.id.tvApplyDate, procVars?.applyDate ?: "")
                    .setText(R.id.tvRoomInputType, procVars?.roomInputType ?: "")
                    .setText(R.id.tvApplyReason, procVars?.applyReason ?: "")
            }
            // Workstation request. It shows only the applicant from procVars and the task's
            // creation time.
            37 -> {  //工位申请流程
                helper.setText(R.id.tvProcDefName, item.procDefName)
                val procVars = item.procVars
                helper.setText(R.id.tvUserName, procVars?.userName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            // Seal use request. Stamp type, reason and remark come from procVars.
            38 -> {  //用户-章使用申请流程
                helper.setText(R.id.tvProcDefName, item.procDefName)
                val procVars = item.procVars
                helper.setText(R.id.tvUserName, procVars?.userName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
                    .setText(R.id.tvStampType, procVars?.stampType ?: "")
                    .setText(R.id.tvStampUseReason, procVars?.stampUseReason ?: "")
                    .setText(R.id.tvRemark, procVars?.remark ?: "")
            }
            // Room check-out. The room number comes from procVars.
            39 -> {  //房间申请流程
                helper.setText(R.id.tvProcDefName, item.procDefName)
                val procVars = item.procVars
                helper.setText(R.id.tvUserName, procVars?.userName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
                    .setText(R.id.tvRoomNumber, procVars?.roomNumber ?: "")
            }
            // Meal request. Start and end times are shown in separate views, not joined.
            40 -> {  //点餐申请流程
                helper.setText(R.id.tvProcDefName, item.procDefName)
                val procVars = item.procVars
                helper.setText(R.id.tvUserName, procVars?.userName ?: "")
                    .setText(R.id.tvStartTime, procVars?.startTime ?: "")
                    .setText(R.id.tvEndTime, procVars?.endTime ?: "")
                    .setText(R.id.tvMealReason, procVars?.mealReason ?: "")
            }
            // Goods request. Type, reason and use are read from businessForm keys.
            41 -> {  //物品申请流程
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
                val procVars = item.procVars
                val businessForm = procVars?.businessForm ?: ""
                helper.setText(R.id.tvGoodsType, JsonUtils.getString(businessForm, "goodsType", ""))
                helper.setText(R.id.tvGoodsReason, JsonUtils.getString(businessForm, "goodsReason", ""))
                    .setText(R.id.tvGoodsUse, JsonUtils.getString(businessForm, "goodsUse", ""))
            }
            // Feature authorization. Project, reason, description and remark are all read from
            // businessForm keys.
            42 -> {  //产品功能授权流程
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
                val procVars = item.procVars
                val businessForm = procVars?.businessForm ?: ""
                helper.setText(R.id.tvProjectName, JsonUtils.getString(businessForm, "projectName", ""))
                    .setText(R.id.tvReason, JsonUtils.getString(businessForm, "reason", ""))
                    .setText(R.id.tvDescription, JsonUtils.getString(businessForm, "description", ""))
                    .setText(R.id.tvRemark, JsonUtils.getString(businessForm, "remark", ""))
            }
            // Duty change. The person, apply date and end date come from procVars.
            43 -> {  //岗位职责变更申请
                helper.setText(R.id.tvProcDefName, item.procDefName)
                val procVars = item.procVars
                helper.setText(R.id.tvPeriodUserName, procVars?.periodUserName ?: "")
                    .setText(R.id.tvApplyDate, procVars?.applyDate ?: "")
                    .setText(R.id.tvEndDate, procVars?.endDate ?: "")
            }
            44 -> {  //资产处置流程申请
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                val procVars = item.procVars
                // Keeps only the text before the first space of createTime, for example "A B"
                // becomes "A". A null createTime shows empty.
                val createTime = item.createTime?.split(" ")?.get(0) ?: ""
                helper.setText(R.id.tvCreateTime, createTime)
                helper.setText(R.id.tvBackMoney, procVars?.backMoney ?: "")
                helper.setText(R.id.tvDisposalReason, procVars?.disposalReason ?: "")
            }
            // Trade declaration. Date, job class and job content come from procVars.
            45 -> {  //专业工种申请流程
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                val procVars = item.procVars
                helper.setText(R.id.tvDeclareDate, procVars?.declareDate ?: "")
                    .setText(R.id.tvJobClass, procVars?.jobClass ?: "")
                    .setText(R.id.tvJobContent, procVars?.jobContent ?: "")
            }
            // Asset purchase. Apply time and reason come from procVars.
            46 -> {  //固定资产申购/购置申请流程
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                val procVars = item.procVars
                helper.setText(R.id.tvApplyTime, procVars?.applyTime ?: "")
                    .setText(R.id.tvApplyReason, procVars?.applyReason ?: "")
            }
            47 -> {  //资产调拨流程
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName)
                // Date-only creation time, cut at the first space as in type 44.
                val createTime = item.createTime?.split(" ")?.get(0) ?: ""
                helper.setText(R.id.tvCreateTime, createTime)
                val procVars = item.procVars
                helper.setText(R.id.tvOutTime, procVars?.outTime)
                    .setText(R.id.tvInTime, procVars?.inTime)
                    .setText(R.id.tvAllotReason, procVars?.allotReason ?: "")
            }
            // Supplier registration. The four SP_ fields are bound one to one into views with
            // matching ids.
            48 -> {  //供应商注册申请流程
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                val procVars = item.procVars
                helper.setText(R.id.tvSP_GYS_NAME, procVars?.SP_GYS_NAME ?: "")
                    .setText(R.id.tvSP_ORG_NAME, procVars?.SP_ORG_NAME ?: "")
                    .setText(R.id.tvSP_DATE, procVars?.SP_DATE ?: "")
                    .setText(R.id.tvSP_TEXT_02, procVars?.SP_TEXT_02 ?: "")
            }
            // Batch asset stop. Every detail is read through item.procVars directly, each falling
            // back to empty.
            49 -> {  //资产报停申请流程-查询/批量处理
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvApplyName, item.procVars?.applyName ?: "")
                    .setText(R.id.tvApplyTime, item.procVars?.applyTime ?: "")
                    .setText(R.id.tvApplyUserName, item.procVars?.applyUserName ?: "")
                    .setText(R.id.tvReason, item.procVars?.reason ?: "")
            }
            50 -> {  //公务车使用审批流程
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                val procVars = item.procVars
                // Shows the car use period as "begin - end". The two dates are inserted without
                // fallbacks.
                helper.setText(R.id.tvBeginUseDateEndUseDate, "${procVars?.beginUseDate} - ${procVars?.endUseDate}")
                    .setText(R.id.tvProjectName, procVars?.projectName ?: "")
                    .setText(R.id.tvRemark, procVars?.remark ?: "")
            }
            // Batch asset reallocation. Department and reason come from procVars, and the starter
            // comes from the task.
            51 -> {  //本部资产调剂审批流程-查询/批量处理
                helper.setText(R.id.tvProcDefName, item.procDefName)
                val procVars = item.procVars
                helper.setText(R.id.tvApplyName, procVars?.applyName ?: "")
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvApplyDeptName, procVars?.applyDeptName ?: "")
                    .setText(R.id.tvReason, procVars?.reason ?: "")
            }
            52 -> {  //综合管理-方案服务:结算调整
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                // Types 52 and 53 bind the same fields with the same fallbacks and differ only in
                // the layout registered for them.
                val procVars = item.procVars
                helper.setText(R.id.tvProjectName, procVars?.projectName ?: "")
                    .setText(R.id.tvReason, procVars?.reason ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            53 -> {  //综合管理-方案服务:开票调整
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                val procVars = item.procVars
                helper.setText(R.id.tvProjectName, procVars?.projectName ?: "")
                    .setText(R.id.tvReason, procVars?.reason ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            54 -> {  //综合管理-我的单据:停车申请
                helper.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                // Parking application. Purpose, reason and apply date come from procVars.
                val procVars = item.procVars
                helper.setText(R.id.tvUseWay, procVars?.useWay ?: "")
                    .setText(R.id.tvReason, procVars?.reason ?: "")
                    .setText(R.id.tvApplyDate, procVars?.applyDate ?: "")
            }
        }
    }
}
