/*
 * Renders a RecyclerView list of TaskBean approval-process records, picking one of 55 row layouts
 * by each item's itemType (0 through 54) and filling that layout's text views in convert. Values
 * come from the TaskBean itself (procDefName, startUserName, createTime, processStatus) and from
 * its procVars object. Several types also parse procVars.businessForm, a JSON string, either whole
 * into a bean through GsonUtils or one key at a time through JsonUtils. The init block registers
 * each type-to-layout pair that convert's branches rely on. Since holders are recycled, a view
 * that convert leaves unset keeps text from an earlier item. After the type-specific binding,
 * every row has its withdraw button's visibility set from processStatus.
 */
package com.dordalin.module_monitor.adapter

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
 * Multi-type adapter over the caller's mutable TaskBean list, which the base adapter holds as its
 * data. The row layout is chosen from each item's itemType, so an itemType and its layout must
 * agree on which view ids exist.
 */
class FinishedSubAdapter constructor(data: MutableList<TaskBean>) :
    BaseMultiItemQuickAdapter<TaskBean, BaseViewHolder>(data) {

    /**
     * Runs once at construction, before any row is bound, so every type that can appear in the
     * data has a layout by the time the base adapter inflates rows.
     */
    init {
        // Each addItemType call keys a layout resource by the integer that TaskBean.itemType
        // carries. The same integer must also have a branch in convert; otherwise a row inflates
        // but only its withdraw visibility is set.
        addItemType(0, R.layout.main_item_own_process_qingjia)//请假
        addItemType(1, R.layout.main_item_own_process_buka)//补卡
        addItemType(2, R.layout.main_item_own_process_waichu)//外出

        addItemType(3, R.layout.main_item_own_process_order_yanqi)//工单延期
        addItemType(4, R.layout.main_item_own_process_xiaojia)//销假
        addItemType(5, R.layout.main_item_own_process_jiaban)//加班

        addItemType(6, R.layout.main_item_own_process_fill)//项目填报

        addItemType(7, R.layout.main_item_own_process_pro_lixiang)//项目立项
        addItemType(8, R.layout.main_item_own_process_pro_budget)//项目预算
        addItemType(9, R.layout.main_item_own_process_jinsheng_shigang)//项目进升岗

        addItemType(10, R.layout.main_item_own_process_project_change)//项目变更
        addItemType(11, R.layout.main_item_own_process_chuchai)//出差
        addItemType(12, R.layout.main_item_order_batch_delay)//工单批量延期
        addItemType(13, R.layout.main_item_jinsheng_tuijian)//进升岗推荐
        addItemType(14, R.layout.main_item_cheliang_shenqing_yuanqu)//车辆园区外行驶

        addItemType(15, R.layout.main_item_asset_state_change)//固定资产状态变更
        addItemType(16, R.layout.main_item_asset_transfer)//固定资产项目间转移
        addItemType(17, R.layout.main_item_asset_stop_dep)//固定资产停止折旧

        addItemType(18, R.layout.main_item_asset_overhaul)//固定资产检修申请
        addItemType(19, R.layout.main_item_asset_overhaul_back)//固定资产回厂申请
        addItemType(20, R.layout.main_item_project_deposit_apply)//项目保证金申请

        addItemType(21, R.layout.main_item_project_wbjs)//外包劳务结算申请
        addItemType(22, R.layout.main_item_plan_sign)//开工宣贯启动会计划
        addItemType(23, R.layout.main_item_plan_invoice)//首月部分发票开具计划
        addItemType(24, R.layout.main_item_wbsy)//外包上岸计划
        addItemType(25, R.layout.main_item_plan_return)//项目现场资产回厂维修计划
        addItemType(26, R.layout.main_item_plan_settlement)//月结计划
        addItemType(27, R.layout.main_item_project_close)//结项申请
        addItemType(28, R.layout.main_item_appeal)//申诉
        addItemType(29, R.layout.main_item_solution_approval)//设计方案
        addItemType(30, R.layout.main_item_group_dept)//组织变更 部门
        addItemType(31, R.layout.main_item_group_user)//组织变更 用户

        addItemType(32, R.layout.main_item_project_misses_deal)//漏签处置单
        addItemType(33, R.layout.main_item_prove_apply)//证明开具
        addItemType(34, R.layout.main_item_project_sever_settle)//服务化结算
        addItemType(35, R.layout.main_item_attendance_dismiss_apply)//员工离职申请
        addItemType(36, R.layout.main_item_room_apply_in)//宿舍入住申请
        addItemType(37, R.layout.main_item_station_apply)//工位使用申请
        addItemType(38, R.layout.main_item_user_chapter_apply)//印章使用申请
        addItemType(39, R.layout.main_item_room_apply_out)//宿舍退租申请

        addItemType(40, R.layout.main_item_meal_apply)//用餐申请
        addItemType(41, R.layout.main_item_goods_apply)//办公用品领用
        addItemType(42, R.layout.main_item_product_function_auth)//产品功能按钮授权申请
        addItemType(43, R.layout.main_item_user_post_duty_apply)//值班申请
        addItemType(44, R.layout.main_item_asset_disposal)//固定资产处置单
        addItemType(45, R.layout.main_item_user_pro_work_apply)//外借人员授权申请
        addItemType(46, R.layout.main_item_eam_asset_apply)//eam资产申领
        addItemType(47, R.layout.main_item_eam_asset_allot)//eam资产调拨
        addItemType(48, R.layout.main_item_asset_supplier_sp)//供应商报备
        addItemType(49, R.layout.main_item_asset_stop_batch)//固定资产停止折旧批量
        addItemType(50, R.layout.main_item_attendance_approval_car)//车辆申请管理
        addItemType(51, R.layout.main_item_asset_diaobo_batch)//资产批量调拨
        addItemType(52, R.layout.main_item_plan_settlement_adjust)//h_月结计划调整
        addItemType(53, R.layout.main_item_plan_invoice_adjust)//h_发票开具计划临时调整
        addItemType(54, R.layout.main_item_parking_apply_in)//h_车位申请单
        // Withdraw taps reach FinishedFragment's child-click listener; the button shows while the process runs.
        addChildClickViewIds(R.id.tvWithdraw)



    }

    /**
     * Called by the base adapter for each row being bound. The holder is already inflated from the
     * layout registered for item.itemType, so each branch may only touch view ids present in that
     * layout.
     */
    override fun convert(holder: BaseViewHolder, item: TaskBean) {
        // Branches are keyed by the same integers passed to addItemType in init. There is no else
        // branch, so an unmatched type skips straight to the withdraw visibility update below.
        when (item.itemType) {
            //请假
            0 -> {
                // String concatenation on nullable parts goes through Kotlin's String?.plus, which
                // writes a null date or time as the text null. Type 4 uses ?: "" on each part
                // instead.
                holder.setText(
                    R.id.tvStartTime,
                    item.procVars?.startDate + " " + item.procVars?.startTime
                )
                holder.setText(R.id.tvEndTime, item.procVars?.endDate + " " + item.procVars?.endTime)
                // Appends the day unit to the raw days value: "2" becomes "2天".
                holder.setText(R.id.tvTotalTime, item.procVars?.days + "天")
                holder.setText(R.id.tvReason, item.procVars?.reason ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                // The string leaveConfigId picks the bracketed suffix for the title. For example,
                // days "2" with id "3" gives "请假(2天)(事假)". A null or unlisted id gives just
                // "请假(2天)" with no suffix.
                when (item.procVars?.leaveConfigId) {
                    "1" -> holder.setText(R.id.tvQingJiaTitleTip, "请假(" + item.procVars?.days + "天)(调休)")
                    "2" -> holder.setText(R.id.tvQingJiaTitleTip, "请假(" + item.procVars?.days + "天)(年假)")
                    "3" -> holder.setText(R.id.tvQingJiaTitleTip, "请假(" + item.procVars?.days + "天)(事假)")
                    "4" -> holder.setText(R.id.tvQingJiaTitleTip, "请假(" + item.procVars?.days + "天)(病假)")
                    "5" -> holder.setText(R.id.tvQingJiaTitleTip, "请假(" + item.procVars?.days + "天)(婚假)")
                    "6" -> holder.setText(R.id.tvQingJiaTitleTip, "请假(" + item.procVars?.days + "天)(丧假)")
                    "7" -> holder.setText(R.id.tvQingJiaTitleTip, "请假(" + item.procVars?.days + "天)(产假)")
                    "8" -> holder.setText(R.id.tvQingJiaTitleTip, "请假(" + item.procVars?.days + "天)(陪产假)")
                    "9" -> holder.setText(R.id.tvQingJiaTitleTip, "请假(" + item.procVars?.days + "天)(探亲假)")
                    "10" -> holder.setText(R.id.tvQingJiaTitleTip, "请假(" + item.procVars?.days + "天)(产检假)")
                    "11" -> holder.setText(R.id.tvQingJiaTitleTip, "请假(" + item.procVars?.days + "天)(流产假)")
                    "12" -> holder.setText(R.id.tvQingJiaTitleTip, "请假(" + item.procVars?.days + "天)(哺乳假)")
                    "13" -> holder.setText(R.id.tvQingJiaTitleTip, "请假(" + item.procVars?.days + "天)(长期病假)")
                    "14" -> holder.setText(R.id.tvQingJiaTitleTip, "请假(" + item.procVars?.days + "天)(轮休假)")
                    else -> holder.setText(R.id.tvQingJiaTitleTip, "请假(" + item.procVars?.days + "天)")
                }
            }
            //补卡
            1 -> {
                // Date and time are stored as separate fields and are joined with a single space
                // for display.
                holder.setText(
                    R.id.tvFillDateTime,
                    item.procVars?.fillDate + " " + item.procVars?.fillTime
                )
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                holder.setText(R.id.tvFillReason, item.procVars?.fillReason ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime)
            }
            //外出
            2 -> {
                // outTime holds a JSON array of time strings, with the start at index 0 and the
                // end at index 1. The "[]" default only keeps a null from reaching the parser.
                // A missing start or end entry is shown as an empty time.
                val outTime = item.procVars?.outTime ?: "[]"
                val list =
                    GsonUtils.fromJson<List<String>>(
                        outTime,
                        GsonUtils.getListType(
                            String::class.java
                        )
                    )
                holder.setText(
                    R.id.tvOutStartTime,
                    item.procVars?.outStartDate + " " + (list?.getOrNull(0) ?: "")
                )
                // The end time is paired with outStartDate as well, so both ends of the outing are
                // shown on the same date.
                holder.setText(
                    R.id.tvOutEndTime,
                    item.procVars?.outStartDate + " " + (list?.getOrNull(1) ?: "")
                )
                holder.setText(R.id.tvOutTotalTime, item.procVars?.outTotalTime)
                holder.setText(R.id.tvCreateTime, item.createTime)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                holder.setText(R.id.tvOutReason, item.procVars?.outReason ?: "")
                // The title repeats outTotalTime as it is stored, inside parentheses, with no unit
                // appended.
                holder.setText(R.id.tvOutTitleTip, "外出(" + item.procVars?.outTotalTime + ")")
            }
            //工单延期
            3 -> {
                // Only the new end time and the delay method are shown; the original end time is
                // not displayed for this type.
                holder.setText(R.id.tvNewEndTime, item.procVars?.newEndTime ?: "")
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                holder.setText(R.id.tvDelayWay, item.procVars?.delayWay ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime)
            }
            //销假
            4 -> {
                // Each part falls back to an empty string, so a missing field leaves just the
                // separating space rather than the text null.
                holder.setText(
                    R.id.tvStartTime,
                    (item.procVars?.startDate ?: "") + " " + (item.procVars?.startTime ?: "")
                )
                holder.setText(
                    R.id.tvEndTime,
                    (item.procVars?.endDate ?: "") + " " + (item.procVars?.endTime ?: "")
                )
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                holder.setText(R.id.tvReason, item.procVars?.reason ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime)
            }
            //加班
            5 -> {
                // Indexes 0 and 1 of overRangeTime supply the start and end times. Both are
                // prefixed with overStartDate, so the range is shown as lying within one day.
                holder.setText(
                    R.id.tvStartTime,
                    item.procVars?.overStartDate + " " + item.procVars?.overRangeTime?.get(0)
                )
                holder.setText(
                    R.id.tvEndTime,
                    item.procVars?.overStartDate + " " + item.procVars?.overRangeTime?.get(1)
                )
                // overTotalTime is shown with an hours unit: "3" becomes "3小时".
                holder.setText(R.id.tvTotalTime, item.procVars?.overTotalTime + "小时")
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                holder.setText(R.id.tvOverReason, item.procVars?.overReason ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime)
            }

            //项目填报
            6 -> {
                // A null businessForm becomes an empty string before parsing. Any non-null parse
                // result is handled inside the null check below.
                val formData = item.procVars?.businessForm ?: ""
                val formBean = GsonUtils.fromJson(formData, FillBean::class.java)
                // When parsing yields null, the whole block is skipped. That includes
                // tvCreateTime, so none of this layout's views are set on this bind.
                if (null != formBean) {
                    holder.setText(R.id.tvProjectName, formBean.projectName)
                    holder.setText(R.id.tvUserName, formBean.userName)
                    // Keeps only the text before the first space of fillDate, so a combined
                    // date-and-time value shows its date part. A value without a space is shown
                    // whole.
                    holder.setText(R.id.tvFillTime, formBean.fillDate.split(" ")[0])
                    holder.setText(R.id.tvCreateTime, item.createTime)
                    //工时
                    var proIncomWorkLists = formBean.proIncomWorkLists
                    // Work days are summed as BigDecimal so that decimal inputs add exactly. Each
                    // entry's workDay text is parsed, and an empty entry counts as 0.
                    var proWorkSum = BigDecimal.valueOf(0)
                    for (i in proIncomWorkLists) {
                        // Worked example: workDay values "1.5", "" and "2" give 0 + 1.5 + 0 + 2 =
                        // 3.5. A non-numeric value makes the BigDecimal(String) constructor throw
                        // NumberFormatException, which would propagate out of convert.
                        proWorkSum = proWorkSum.add(
                            BigDecimal(
                                if (StringUtils.isEmpty(i.workDay)) "0" else i.workDay
                            )
                        )
                    }
                    //产值
                    var proIncomeFillList = formBean.proIncomeFillList
                    // Income amounts are summed the same way as work days, with an empty amount
                    // counted as 0. For example, "100" and "20.5" give 120.5.
                    var proIncomeSum = BigDecimal.valueOf(0)
                    for (i in proIncomeFillList) {
                        proIncomeSum = proIncomeSum.add(BigDecimal(if (StringUtils.isEmpty(i.amount)) "0" else i.amount))
                    }
                    //成本
                    var proOutcomeFillLists = formBean.proOutcomeFillLists
                    // Cost amounts are summed like the income amounts, giving the third total that
                    // decides the content text below.
                    var proOutSum = BigDecimal.valueOf(0)
                    for (i in proOutcomeFillLists) {
                        proOutSum = proOutSum.add(BigDecimal(if (StringUtils.isEmpty(i.amount)) "0" else i.amount))
                    }
                    // Builds up to three lines: work, income and cost, each included only when its
                    // total is non-zero, joined by newlines. For example, totals of 3.5, 0 and 20
                    // give "工时[3.5天]" then "成本[20元]" on the next line. Totals of 0, 100 and 0 give
                    // only "产值[100元]".
                    var contentStr = StringBuffer().apply {
                        // The comparisons use BigDecimal.equals, which also compares scale. Only a
                        // zero with scale 0, such as sums of "0" entries, matches BigDecimal(0); a
                        // sum like 0.0 counts as non-zero and is printed.
                        if (proWorkSum != BigDecimal(0)) {
                            this.append("工时[${proWorkSum}天]")
                        }
                        // When all three totals are zero, the work line is still written, as
                        // "工时[0天]", so the content view is never blank. This condition and the one
                        // above cannot both hold, so the work line appears at most once.
                        if (proWorkSum == BigDecimal(0) && proIncomeSum == BigDecimal(0) && proOutSum == BigDecimal(
                                0
                            )
                        ) {
                            this.append("工时[${proWorkSum}天]")
                        }
                        // A newline follows the work line only if some later line will be written.
                        // This keeps the text from ending in a newline.
                        if (proWorkSum != BigDecimal(0)) {
                            if (proIncomeSum != BigDecimal(0) || proOutSum != BigDecimal(0)) {
                                this.append("\n")
                            }
                        }
                        // The income line is followed by a newline only when a cost line comes
                        // after it.
                        if (proIncomeSum != BigDecimal(0)) {
                            this.append("产值[${proIncomeSum}元]")
                            if (proOutSum != BigDecimal(0)) {
                                this.append("\n")
                            }
                        }
                        // The cost line is always last, so it never needs a trailing newline.
                        if (proOutSum != BigDecimal(0)) {
                            this.append("成本[${proOutSum}元]")
                        }
                    }.toString()
                    // contentStr is set only inside the parse check. A null bean leaves tvContent
                    // unset for this bind.
                    holder.setText(R.id.tvContent, contentStr)
                }
            }
            //项目立项
            7 -> {
                // For this type, every displayed value comes from the parsed form, including the
                // starter's name and the start time. Nothing is taken from the TaskBean's own
                // fields.
                val formData = item.procVars?.businessForm ?: ""
                var formBean = GsonUtils.fromJson<BusinessFormBean>(
                    formData,
                    BusinessFormBean::class.java
                )
                if (null != formBean) {
                    holder.setText(R.id.tvProjectName, formBean.projectName)
                    holder.setText(R.id.tvStartUserName, formBean.startUserName ?: "")
                    // tvStartTime shows the form's startTime as stored, while types 8 and 9 fill
                    // the same view id from item.createTime.
                    holder.setText(R.id.tvStartTime, formBean.startTime)
                }
            }

            //项目预算
            8 -> {
                // Only the project name depends on the parsed form. The starter and time lines
                // after the check come from the TaskBean, so they are set even when parsing fails.
                val formData = item.procVars?.businessForm ?: ""
                var formBean = GsonUtils.fromJson<BusinessFormBean>(
                    formData,
                    BusinessFormBean::class.java
                )
                if (null != formBean) {
                    holder.setText(R.id.tvProjectName, formBean.projectName)
                }
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                // The start-time view is filled from createTime, with an empty fallback when it is
                // null.
                holder.setText(R.id.tvStartTime, item.createTime ?: "")
            }
            //项目进升岗
            9 -> {
                // The task's own fields are bound before businessForm is parsed, so they show
                // regardless of the parse result.
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvStartUserName, item.startUserName)
                holder.setText(R.id.tvStartTime, item.createTime)
                val formData = item.procVars?.businessForm ?: ""
                var formBean = GsonUtils.fromJson<BusinessFormBean>(
                    formData,
                    BusinessFormBean::class.java
                )
                // postName is the only value this type takes from the form bean.
                if (null != formBean) {
                    holder.setText(R.id.tvPostName, formBean.postName)
                }
            }
            //项目变更
            10 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvStartUserName, item.startUserName)
                holder.setText(R.id.tvStartTime, item.createTime)
                // The comment text comes from procVars directly, while the project name below is
                // read from the businessForm JSON.
                var comment = item.procVars?.comment ?: ""
                holder.setText(R.id.tvComment, comment)
                var formData = item.procVars?.businessForm ?: ""
                // Reads a single key from the businessForm JSON string without mapping it to a
                // bean class. The key name and a fallback value are passed as arguments.
                var projectName = JsonUtils.getString(formData, "projectName", "")
                holder.setText(R.id.tvProjectName, projectName)
            }
            //出差
            11 -> {
                // Shows only the start date and time plus a day count. No end time is bound for
                // this type.
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(
                    R.id.tvStartTime,
                    item.procVars?.startDate + " " + item.procVars?.startTime
                )
                // Same day formatting as type 0: the days value followed by 天. A null days renders
                // as the text null.
                holder.setText(R.id.tvDays, item.procVars?.days + "天")
                holder.setText(R.id.tvReason, item.procVars?.reason ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
            }
            //工单批量延期
            12 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                // delayDayNum has the day unit appended, for example "5" becomes "5天".
                holder.setText(R.id.tvDelayDayNum, item.procVars?.delayDayNum + "天")
                // Surrounding whitespace is trimmed from the remark. A null remark gives an empty
                // string.
                holder.setText(R.id.tvDelayRemark, item.procVars?.delayRemark?.trim() ?: "")
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime)
            }
            //进升岗推荐
            13 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                // recommend_reason goes through EncodeUtils.htmlDecode and is then trimmed. A null
                // value is first replaced with an empty string, so the decoder always receives a
                // non-null argument.
                holder.setText(
                    R.id.tvRecommendReason,
                    EncodeUtils.htmlDecode(item.procVars?.recommend_reason ?: "").trim()
                )
                holder.setText(R.id.tvCreateTime, item.createTime)

            }
            //园区外行驶
            14 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvCreateTime, item.createTime)
                // The starter name comes from procVars rather than item.startUserName. Missing
                // values show the placeholder "--", unlike the empty-string fallback most types
                // use.
                holder.setText(R.id.tvStartUserName, item.procVars?.startUserName ?: "--")
                holder.setText(R.id.tvUseWay, item.procVars?.useWay ?: "--")
                // Departure and return are each stored as separate date and time fields, joined
                // here with a space. A null part renders as the text null.
                holder.setText(
                    R.id.tvStartTime,
                    item.procVars?.outTime_date + " " + item.procVars?.outTime_time
                )
                holder.setText(
                    R.id.tvEndTime,
                    item.procVars?.backTime_date + " " + item.procVars?.backTime_time
                )
            }
            //固定资产状态变更.
            15 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvCreateTime, item.createTime)
                // Missing remarks show "--" rather than an empty string.
                holder.setText(R.id.tvRemarks, item.procVars?.remarks ?: "--")
                var formData = item.procVars?.businessForm ?: ""
                val assetName = JsonUtils.getString(formData, "name", "")
                // The operator name is read from the form key myUserName, while the asset name
                // uses the key name.
                val userName = JsonUtils.getString(formData, "myUserName", "")
                holder.setText(R.id.tvAssetName, assetName)
                holder.setText(R.id.tvOperator, userName)
            }
            //固定资产项目间转移
            16 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvCreateTime, item.createTime)
                // The destination project comes from procVars.targetProjectName. The source
                // project is read from the form's projectName key just below.
                holder.setText(R.id.tvInProjectName, item.procVars?.targetProjectName ?: "")
                var formData = item.procVars?.businessForm ?: ""
                val assetName = JsonUtils.getString(formData, "name", "")
                val outProjectName = JsonUtils.getString(formData, "projectName", "")
                holder.setText(R.id.tvAssetName, assetName)
                holder.setText(R.id.tvOutProjectName, outProjectName)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
            }
            //固定资产停止折旧
            17 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvCreateTime, item.createTime)
                var formData = item.procVars?.businessForm ?: ""
                val assetName = JsonUtils.getString(formData, "name", "")
                // The asset code comes from the form key code, next to the asset name from the key
                // name.
                val code = JsonUtils.getString(formData, "code", "")
                holder.setText(R.id.tvAssetName, assetName)
                holder.setText(R.id.tvAssetCode, code)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
            }
            //固定资产检修申请
            18 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                // All values except procDefName and createTime come from procVars. Only the end
                // time uses "--" as its placeholder.
                holder.setText(R.id.tvFirAnomalies, item.procVars?.firAnomalies ?: "")
                holder.setText(R.id.tvFinderUserName, item.procVars?.finderUserName ?: "")
                holder.setText(R.id.tvFirEndTime, item.procVars?.firEndTime ?: "--")
                holder.setText(R.id.tvAssetName, item.procVars?.assetsName ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime)
            }
            //固定资产回厂申请
            19 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvFirAnomalies, item.procVars?.firAnomalies ?: "")
                holder.setText(R.id.tvFinderUserName, item.procVars?.finderUserName ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime)
                holder.setText(R.id.tvAssetName, item.procVars?.assetsName ?: "")
                // Unlike type 18, this layout shows the project name and has no end-time view.
                holder.setText(R.id.tvProjectName, item.procVars?.projectName ?: "")
            }
            //项目保证金申请
            20 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                // This type binds no creation time. All its values except procDefName come from
                // procVars.
                holder.setText(R.id.tvGuaranteeName, item.procVars?.guaranteeName ?: "")
                // The applicant is procVars.startUser, not the TaskBean's startUserName.
                holder.setText(R.id.tvUserName, item.procVars?.startUser ?: "")
                holder.setText(R.id.tvApplicationAmount, item.procVars?.applicationAmount ?: "")
                holder.setText(R.id.tvPlannedReturnDate, item.procVars?.plannedReturnDate ?: "")
                holder.setText(R.id.tvRemark, item.procVars?.remark ?: "")
            }
            //外包劳务结算申请
            21 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvUserName, item.procVars?.userName ?: "")
                holder.setText(R.id.tvProjectName, item.procVars?.projectName ?: "")
                // tvCreateTime is filled from procVars.dataTime here, not from item.createTime as
                // most types do.
                holder.setText(R.id.tvCreateTime, item.procVars?.dataTime ?: "")
                holder.setText(R.id.tvWorkMsg, item.procVars?.workMsg ?: "")
            }
            //h_开工宣贯启动会计划
            22 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvCreateTime, item.createTime ?: "")
                var formData = item.procVars?.businessForm ?: ""
                // The form is mapped into SignDetailsInfoBean. The scope function below runs only
                // when that parse is non-null.
                var bean = GsonUtils.fromJson(formData, SignDetailsInfoBean::class.java)
                // When parsing yields null, the responsible-person and content views are not set
                // on this bind.
                bean?.run {
                    holder.setText(R.id.tvTaskResponsibleName, this.taskResponsibleName ?: "")
                    holder.setText(R.id.tvTaskContent, this.taskContent ?: "")
                }
            }
            //首月部分发票开具计划
            23 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvCreateTime, item.createTime ?: "")
                var formData = item.procVars?.businessForm ?: ""
                // Maps the form into InvoiceDetailsInfoBean. Its execAmount is treated as text and
                // reformatted below.
                var bean = GsonUtils.fromJson(formData, InvoiceDetailsInfoBean::class.java)
                bean?.run {
                    holder.setText(R.id.tvTaskResponsibleName, this.taskResponsibleName ?: "")
                    holder.setText(R.id.tvProjectName, this.projectName ?: "")
                    // A null or empty execAmount becomes "0". The value is then stripped of
                    // trailing zeros and printed without exponent: "1200.00" shows as "1200" and
                    // "0.50" as "0.5". A non-numeric value makes BigDecimal throw.
                    holder.setText(
                        R.id.tvAmount,
                        BigDecimal(this.execAmount?.takeIf { it.isNotEmpty() } ?: "0").stripTrailingZeros().toPlainString()
                    )
                }
            }
            //h_外包上岸计划
            24 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                // All values except procDefName and createTime come straight from procVars; no
                // form parsing is done for this type.
                holder.setText(R.id.tvUserName, item.procVars?.userName ?: "")
                holder.setText(R.id.tvProjectName, item.procVars?.projectName ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime ?: "")
                holder.setText(R.id.tvWorkMsg, item.procVars?.workMsg ?: "")
            }
            //项目现场资产回厂维修计划
            25 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvCreateTime, item.createTime ?: "")
                var formData = item.procVars?.businessForm ?: ""
                // Maps the form into ReturnDetailsInfoBean. Its amount is shown as is, without the
                // trailing-zero stripping that type 23 applies.
                var bean = GsonUtils.fromJson(formData, ReturnDetailsInfoBean::class.java)
                bean?.run {
                    holder.setText(R.id.tvTaskResponsibleName, this.taskResponsibleName ?: "")
                    holder.setText(R.id.tvProjectName, this.projectName ?: "")
                    // A null execAmount is shown as "0.0". Otherwise the value's own string form
                    // is displayed unchanged.
                    holder.setText(R.id.tvAmount, "${this.execAmount ?: 0.0}")
                }
            }
            //h_月结计划
            26 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvCreateTime, item.createTime ?: "")
                var formData = item.procVars?.businessForm ?: ""
                // Maps the form into SettlementDetailsInfoBean. All three views are set only when
                // the parse result is non-null.
                var bean = GsonUtils.fromJson(formData, SettlementDetailsInfoBean::class.java)
                bean?.run {
                    holder.setText(R.id.tvAmount, "${this.execAmount ?: 0.0}")
                    // tvUserName receives the form's taskResponsibleName for this layout.
                    holder.setText(R.id.tvUserName, this.taskResponsibleName ?: "")
                    holder.setText(R.id.tvProjectName, this.projectName ?: "")
                }
            }
            //h_结项申请
            27 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvCreateTime, item.createTime ?: "")
                var formData = item.procVars?.businessForm ?: ""
                // Only the project name is taken from the form JSON. The starter and time come
                // from the TaskBean.
                var projectName = JsonUtils.getString(formData, "projectName", "")
                holder.setText(R.id.tvProjectName, projectName)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
            }
            //申诉
            28 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime ?: "")
                // The complaint reason comes from procVars. The name shown beside it is read from
                // the form key insName.
                holder.setText(R.id.tvComplainReason, item.procVars?.complainReason ?: "")
                var formData = item.procVars?.businessForm ?: ""
                var insName = JsonUtils.getString(formData, "insName", "")
                holder.setText(R.id.tvInsName, insName ?: "")
            }
            //设计方案
            29 -> {
                // This type shows only the common task fields and reads nothing from procVars.
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            //组织变更-部门
            30 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                var formData = item.procVars?.businessForm ?: ""
                // Both the person and department names come from the form JSON keys perName and
                // perDeptName.
                var perName = JsonUtils.getString(formData, "perName", "")
                var perDeptName = JsonUtils.getString(formData, "perDeptName", "")
                holder.setText(R.id.tvPerName, perName ?: "")
                holder.setText(R.id.tvPerDeptName, perDeptName ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            //组织变更-用户
            31 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                var formData = item.procVars?.businessForm ?: ""
                // Same as type 30 but without the department name; only the key perName is read.
                var perName = JsonUtils.getString(formData, "perName", "")
                holder.setText(R.id.tvPerName, perName ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            //漏签处置单
            32 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                // Every value except procDefName is read from the form JSON, five keys in all, and
                // no creation time is bound.
                var formData = item.procVars?.businessForm ?: ""
                var projectName = JsonUtils.getString(formData, "projectName", "")
                var taskName = JsonUtils.getString(formData, "taskName", "")
                var taskResponsibleName = JsonUtils.getString(formData, "taskResponsibleName", "")
                var planStartTime = JsonUtils.getString(formData, "planStartTime", "")
                var planEndTime = JsonUtils.getString(formData, "planEndTime", "")
                holder.setText(R.id.tvProjectName, projectName)
                holder.setText(R.id.tvTaskName, taskName)
                holder.setText(R.id.tvTaskResponsibleName, taskResponsibleName)
                holder.setText(R.id.tvPlanStartTime, planStartTime)
                holder.setText(R.id.tvPlanEndTime, planEndTime)
            }
            //证明开具
            33 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvStartUserName, item.procVars?.startUser ?: "")
                // A null proveConfigId is folded to an empty string, so it lands in the else
                // branch and shows "--", the same as any id outside "1" to "5".
                when (item.procVars?.proveConfigId ?: "") {
                    "1" -> holder.setText(R.id.tvProveConfig, "在职证明")
                    "2" -> holder.setText(R.id.tvProveConfig, "实习证明")
                    "3" -> holder.setText(R.id.tvProveConfig, "离职证明")
                    "4" -> holder.setText(R.id.tvProveConfig, "收入证明")
                    "5" -> holder.setText(R.id.tvProveConfig, "旅游签证证明")
                    else -> holder.setText(R.id.tvProveConfig, "--")
                }
                holder.setText(R.id.tvEmployCompanyName, item.procVars?.employCompanyName ?: "")
                holder.setText(R.id.tvProveStartDate, item.procVars?.proveStartDate ?: "")
                holder.setText(R.id.tvProveReason, item.procVars?.proveReason ?: "")
            }
            //服务化结算
            34 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                var formData = item.procVars?.businessForm ?: ""
                // Contract name, user name and remark are each read from the form JSON by key.
                var contractName = JsonUtils.getString(formData, "contractName", "")
                var userName = JsonUtils.getString(formData, "userName", "")
                var remark = JsonUtils.getString(formData, "remark", "")
                holder.setText(R.id.tvContractName, contractName)
                holder.setText(R.id.tvUserName, userName)
                holder.setText(R.id.tvCreateTime, item.createTime)
                // Both an empty remark and the literal text "null" are displayed as blank.
                holder.setText(
                    R.id.tvRemark,
                    if (StringUtils.isEmpty(remark) || "null" == remark) {
                        ""
                    } else remark
                )
            }
            //员工离职申请
            35 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                // The applicant name comes from procVars.startUser. This type binds no creation
                // time.
                holder.setText(R.id.tvStartUser, item.procVars?.startUser ?: "")
                holder.setText(R.id.tvMissType, item.procVars?.missType ?: "")
                holder.setText(R.id.tvContractType, item.procVars?.contractType ?: "")
                holder.setText(R.id.tvMissReason, item.procVars?.missReason ?: "")
                // The leave date and time each fall back to empty, so when both are missing only a
                // single space is shown.
                holder.setText(
                    R.id.tvMissTime,
                    (item.procVars?.missStartDate ?: "") + " " + (item.procVars?.missStartTime
                        ?: "")
                )
            }
            //宿舍入住申请
            36 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvUserName, item.procVars?.userName ?: "")
                // The person moving in (roomInputUserName) is bound separately from the applicant
                // (userName).
                holder.setText(R.id.tvRoomInputUserName, item.procVars?.roomInputUserName ?: "")
                holder.setText(R.id.tvApplyDate, item.procVars?.applyDate ?: "")
                holder.setText(R.id.tvRoomInputType, item.procVars?.roomInputType ?: "")
                holder.setText(R.id.tvApplyReason, item.procVars?.applyReason ?: "")
            }
            //工位使用申请
            37 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvUserName, item.procVars?.userName ?: "")
                // Only the applicant name and creation time are bound for this type.
                holder.setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            //印章使用申请
            38 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvUserName, item.procVars?.userName ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime ?: "")
                // Stamp type, reason and remark come from procVars, each with an empty fallback.
                holder.setText(R.id.tvStampType, item.procVars?.stampType ?: "")
                holder.setText(R.id.tvStampUseReason, item.procVars?.stampUseReason ?: "")
                holder.setText(R.id.tvRemark, item.procVars?.remark ?: "")
            }
            //宿舍退租申请
            39 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvUserName, item.procVars?.userName ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime ?: "")
                // The room number comes from procVars; no move-out date is bound.
                holder.setText(R.id.tvRoomNumber, item.procVars?.roomNumber ?: "")
            }
            //用餐申请
            40 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvUserName, item.procVars?.userName ?: "")
                // startTime and endTime here come from procVars as standalone values, with no date
                // part joined on.
                holder.setText(R.id.tvStartTime, item.procVars?.startTime ?: "")
                holder.setText(R.id.tvEndTime, item.procVars?.endTime ?: "")
                holder.setText(R.id.tvMealReason, item.procVars?.mealReason ?: "")
            }
            //办公用品领用
            41 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime ?: "")
                // All three values are looked up by key in the same businessForm string, each with
                // its own null fallback.
                var goodsType = JsonUtils.getString(item.procVars?.businessForm ?: "", "goodsType", "")
                var goodsReason = JsonUtils.getString(item.procVars?.businessForm ?: "", "goodsReason", "")
                var goodsUse = JsonUtils.getString(item.procVars?.businessForm ?: "", "goodsUse", "")
                holder.setText(R.id.tvGoodsType, goodsType)
                holder.setText(R.id.tvGoodsReason, goodsReason)
                holder.setText(R.id.tvGoodsUse, goodsUse)
            }
            //产品功能按钮授权申请
            42 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime ?: "")
                // Four separate key lookups on the businessForm string fill the project, reason,
                // description and remark views.
                var projectName = JsonUtils.getString(item.procVars?.businessForm ?: "", "projectName", "")
                var reason = JsonUtils.getString(item.procVars?.businessForm ?: "", "reason", "")
                var description = JsonUtils.getString(item.procVars?.businessForm ?: "", "description", "")
                var remark = JsonUtils.getString(item.procVars?.businessForm ?: "", "remark", "")
                holder.setText(R.id.tvProjectName, projectName)
                holder.setText(R.id.tvReason, reason)
                holder.setText(R.id.tvDescription, description)
                holder.setText(R.id.tvRemark, remark)
            }
            //值班申请
            43 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                // Duty person, apply date and end date all come from procVars. No starter name or
                // creation time is bound.
                holder.setText(R.id.tvPeriodUserName, item.procVars?.periodUserName ?: "")
                holder.setText(R.id.tvApplyDate, item.procVars?.applyDate ?: "")
                holder.setText(R.id.tvEndDate, item.procVars?.endDate ?: "")
            }
            //固定资产处置单
            44 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                // Only the text before the first space of createTime is shown, which is the date
                // part when the value holds a date and a time. Without a space the whole value is
                // shown.
                holder.setText(R.id.tvCreateTime, item.createTime?.split(" ")?.get(0) ?: "")
                // The returned amount is shown as stored, with no unit or reformatting.
                holder.setText(R.id.tvBackMoney, item.procVars?.backMoney ?: "")
                holder.setText(R.id.tvDisposalReason, item.procVars?.disposalReason ?: "")
            }
            //外借人员授权申请
            45 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                // Declare date, job class and job content come from procVars, each with an empty
                // fallback.
                holder.setText(R.id.tvDeclareDate, item.procVars?.declareDate ?: "")
                holder.setText(R.id.tvJobClass, item.procVars?.jobClass ?: "")
                holder.setText(R.id.tvJobContent, item.procVars?.jobContent ?: "")
            }
            //eam资产申领
            46 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                // Apply time and reason come from procVars; no creation time is bound.
                holder.setText(R.id.tvApplyTime, item.procVars?.applyTime ?: "")
                holder.setText(R.id.tvApplyReason, item.procVars?.applyReason ?: "")
            }
            //资产调拨
            47 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvStartUserName, item.startUserName)
                // Same date-part extraction as type 44: the text before the first space of
                // createTime.
                holder.setText(R.id.tvCreateTime, item.createTime?.split(" ")?.get(0) ?: "")
                // Here procVars.outTime is displayed directly as text. Type 2 parses the same
                // field as a JSON list of times.
                holder.setText(R.id.tvOutTime, item.procVars?.outTime)
                holder.setText(R.id.tvInTime, item.procVars?.inTime)
                holder.setText(R.id.tvAllotReason, item.procVars?.allotReason ?: "")
            }
            //供应商报备
            48 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                // The SP_ fields are bound as they stand from procVars, each to the view id of the
                // same name.
                holder.setText(R.id.tvSP_GYS_NAME, item.procVars?.SP_GYS_NAME ?: "")
                holder.setText(R.id.tvSP_ORG_NAME, item.procVars?.SP_ORG_NAME ?: "")
                holder.setText(R.id.tvSP_DATE, item.procVars?.SP_DATE ?: "")
                holder.setText(R.id.tvSP_TEXT_02, item.procVars?.SP_TEXT_02 ?: "")
            }
            //固定资产停止折旧申请
            49 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                // Applicant name, apply time, applicant user name and reason come from procVars,
                // with empty fallbacks.
                holder.setText(R.id.tvApplyName, item.procVars?.applyName ?: "")
                holder.setText(R.id.tvApplyTime, item.procVars?.applyTime ?: "")
                holder.setText(R.id.tvApplyUserName, item.procVars?.applyUserName ?: "")
                holder.setText(R.id.tvReason, item.procVars?.reason ?: "")
            }
            //车辆申请管理
            50 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                // The begin and end use dates are joined with " - " into one view. A null part
                // renders as the text null because plain concatenation is used.
                holder.setText(
                    R.id.tvBeginUseDateEndUseDate,
                    item.procVars?.beginUseDate + " - " + item.procVars?.endUseDate
                )
                holder.setText(R.id.tvProjectName, item.procVars?.projectName ?: "")
                holder.setText(R.id.tvRemark, item.procVars?.remark ?: "")
            }
            //资产调拨批量下单
            51 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                // Both the form-level applicant name (procVars.applyName) and the task's starter
                // name are shown, together with the applying department.
                holder.setText(R.id.tvApplyName, item.procVars?.applyName ?: "")
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                holder.setText(R.id.tvApplyDeptName, item.procVars?.applyDeptName ?: "")
                holder.setText(R.id.tvReason, item.procVars?.reason ?: "")
            }
            //h_月结计划调整
            52 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                // The project name and reason come from procVars; the starter and creation time
                // come from the TaskBean.
                holder.setText(R.id.tvProjectName, item.procVars?.projectName ?: "")
                holder.setText(R.id.tvReason, item.procVars?.reason ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            //h_发票开具计划临时调整
            53 -> {
                // Binds the same five fields in the same way as type 52, but into this type's own
                // layout.
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                holder.setText(R.id.tvProjectName, item.procVars?.projectName ?: "")
                holder.setText(R.id.tvReason, item.procVars?.reason ?: "")
                holder.setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            //h_车位申请单
            54 -> {
                holder.setText(R.id.tvProcDefName, item.procDefName)
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                // The use purpose and reason come from procVars, and the apply date is shown as
                // stored.
                holder.setText(R.id.tvUseWay, item.procVars?.useWay ?: "")
                holder.setText(R.id.tvReason, item.procVars?.reason ?: "")
                holder.setText(R.id.tvApplyDate, item.procVars?.applyDate ?: "")
            }
        }
        // Runs after every branch, so each registered layout needs a tvWithdraw view. Because
        // holders are recycled, visibility is set on every bind so that it does not carry over
        // from an earlier item. A null processStatus counts as not running and hides the button.
        holder.setGone(R.id.tvWithdraw, item.processStatus != "running")
    }


}
