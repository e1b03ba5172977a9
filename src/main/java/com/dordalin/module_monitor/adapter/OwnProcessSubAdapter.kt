/*
 * Binds a list of TaskBean process records to the rows of a RecyclerView and picks one of
 * fifty-five row layouts from each record's itemType. The init block pairs each type number, 0
 * through 54, with a layout and registers the cancel and more-operation views for child clicks.
 * convert fills a row in two steps. First, a type-specific branch copies fields from the record
 * itself, from its procVars, or from the JSON string procVars.businessForm, which it either parses
 * into a bean or reads one key at a time. Second, a shared block sets the status label, its colour
 * and the cancel button from processStatus. The type numbers in init, the case labels in convert
 * and the itemType values on the records must all agree.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.BusinessFormBean
import com.dordalin.module_monitor.bean.FillBean
import com.dordalin.module_monitor.bean.InvoiceDetailsInfoBean
import com.dordalin.module_monitor.bean.SettlementDetailsInfoBean
import com.dordalin.module_monitor.bean.SignDetailsInfoBean
import com.dordalin.module_monitor.bean.TaskBean
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.EncodeUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.JsonUtils
import com.drarerix.lib_utils.util.StringUtils
import java.math.BigDecimal

/**
 * The list passed in becomes the base adapter's data, and the base class reads itemType from each
 * TaskBean to choose the layout registered for it in init.
 */
class OwnProcessSubAdapter(data: MutableList<TaskBean>) :
    BaseMultiItemQuickAdapter<TaskBean, BaseViewHolder>(data) {

    /**
     * Each addItemType call pairs a type number with a row layout. That number must equal both the
     * TaskBean itemType it serves and the matching case label in convert. If one place is
     * renumbered without the others, a branch binds against a layout whose view ids it was not
     * written for.
     */
    init {
        //请假
        addItemType(0, R.layout.main_item_own_process_qingjia)
        //补卡
        addItemType(1, R.layout.main_item_own_process_buka)
        //外出
        addItemType(2, R.layout.main_item_own_process_waichu)
        //工单延期
        addItemType(3, R.layout.main_item_own_process_order_yanqi)
        //消假
        addItemType(4, R.layout.main_item_own_process_xiaojia)
        //加班
        addItemType(5, R.layout.main_item_own_process_jiaban)
        //工时/产值/成本填报
        addItemType(6, R.layout.main_item_own_process_fill)
        //立项申请
        addItemType(7, R.layout.main_item_own_process_pro_lixiang)
        //项目预算申请
        addItemType(8, R.layout.main_item_own_process_pro_budget)
        // Types 9, 10 and 11 have no label here, and their fields are bound in the convert
        // branches with the same numbers.
        addItemType(9, R.layout.main_item_own_process_jinsheng_shigang)
        addItemType(10, R.layout.main_item_own_process_project_change)
        addItemType(11, R.layout.main_item_own_process_chuchai)
        //工单批量延期申请
        addItemType(12, R.layout.main_item_order_batch_delay)
        //推荐
        addItemType(13, R.layout.main_item_jinsheng_tuijian)
        //车辆申请
        addItemType(14, R.layout.main_item_cheliang_shenqing_yuanqu)
        //资产状态变更申请
        addItemType(15, R.layout.main_item_asset_state_change)
        //资产转移申请
        addItemType(16, R.layout.main_item_asset_transfer)
        //资产折旧停启用
        addItemType(17, R.layout.main_item_asset_stop_dep)
        //资产维修申请
        addItemType(18, R.layout.main_item_asset_overhaul)
        //资产维修退回
        addItemType(19, R.layout.main_item_asset_overhaul_back)
        //工程-保函支持申请
        addItemType(20, R.layout.main_item_project_deposit_apply)
        addItemType(21, R.layout.main_item_project_wbjs)
        // 工程-签字
        addItemType(22, R.layout.main_item_plan_sign)
        // 工程-发票流程
        addItemType(23, R.layout.main_item_plan_invoice)
        addItemType(24, R.layout.main_item_wbsy)
        // 工程-回款流程
        addItemType(25, R.layout.main_item_plan_return)
        // 工程-结算流程
        addItemType(26, R.layout.main_item_plan_settlement)
        // 项目关闭流程
        addItemType(27, R.layout.main_item_project_close)
        // 投诉申诉处理
        addItemType(28, R.layout.main_item_appeal)
        // 方案评审申请
        addItemType(29, R.layout.main_item_solution_approval)
        // 组织部门申请
        addItemType(30, R.layout.main_item_group_dept)
        // 组织人员申请
        addItemType(31, R.layout.main_item_group_user)
        addItemType(32, R.layout.main_item_project_misses_deal)
        // 证明申请
        addItemType(33, R.layout.main_item_prove_apply)
        // 服务结算申请
        addItemType(34, R.layout.main_item_project_sever_settle)
        // 员工离职申请
        addItemType(35, R.layout.main_item_attendance_dismiss_apply)
        // 入住申请
        addItemType(36, R.layout.main_item_room_apply_in)
        // 工位申请
        addItemType(37, R.layout.main_item_station_apply)
        // 用章申请
        addItemType(38, R.layout.main_item_user_chapter_apply)
        // 离寝申请
        addItemType(39, R.layout.main_item_room_apply_out)
        // 工作餐申请
        addItemType(40, R.layout.main_item_meal_apply)
        // 物品申请单
        addItemType(41, R.layout.main_item_goods_apply)
        addItemType(42, R.layout.main_item_product_function_auth)
        addItemType(43, R.layout.main_item_user_post_duty_apply)
        // 资产处置
        addItemType(44, R.layout.main_item_asset_disposal)
        addItemType(45, R.layout.main_item_user_pro_work_apply)
        // eam领用申请
        addItemType(46, R.layout.main_item_eam_asset_apply)
        // eam调拨申请
        addItemType(47, R.layout.main_item_eam_asset_allot)
        // 供应商申请
        addItemType(48, R.layout.main_item_asset_supplier_sp)
        // 资产批量停启用
        addItemType(49, R.layout.main_item_asset_stop_batch)
        // 用车审批
        addItemType(50, R.layout.main_item_attendance_approval_car)
        //资产批量调拨
        addItemType(51, R.layout.main_item_asset_diaobo_batch)
        //工程-结算调整申请
        addItemType(52, R.layout.main_item_plan_settlement_adjust)
        //工程-发票调整申请
        addItemType(53, R.layout.main_item_plan_invoice_adjust)
        // 停车审批
        addItemType(54, R.layout.main_item_parking_apply_in)
        // Taps on tvCancel and ivMoreOperation are reported through the base adapter's child-click
        // callback and are not handled in this class. Their visibility is set in convert: tvCancel
        // for every type from processStatus, and ivMoreOperation only inside the type 0 branch.
        addChildClickViewIds(R.id.tvCancel, R.id.ivMoreOperation)
    }

    /**
     * Runs each time the list binds a row. The type branch runs first, then the status block runs
     * for every row, including an itemType with no branch, which gets only the status. Rows of one
     * type are reused, so any view that a branch skips on a bind, such as the fields of a form
     * that did not parse, keeps the text of an earlier record.
     */
    override fun convert(holder: BaseViewHolder, item: TaskBean) {
        when(item.itemType){
            0->{
                // Date and time are joined with one space. A Kotlin string template prints null as
                // the word null, so a missing procVars or a missing date or time part shows that
                // word here. Fields that use ?: "" fall back to blank instead.
                holder.setText(R.id.tvStartTime, "${item.procVars?.startDate} ${item.procVars?.startTime}")
                    .setText(R.id.tvEndTime, "${item.procVars?.endDate} ${item.procVars?.endTime}")
                    .setText(R.id.tvTotalTime, "${item.procVars?.days}天")
                    .setText(R.id.tvReason, item.procVars?.reason ?: "")
                    .setText(R.id.tvCreateTime, item.createTime)
                    .setText(R.id.tvStartUserName, item.procVars?.startUser ?: "")
                // leaveConfigId codes 1 to 14 each add a bracketed leave kind after the day count.
                // Any other code, or a null procVars, leaves the title as the day count alone. For
                // example, code "4" with days 2 gives 请假(2天)(病假).
                when(item.procVars?.leaveConfigId){
                    "1"->{holder.setText(R.id.tvQingJiaTitleTip,"请假(${item.procVars?.days}天)(调休)")}
                    "2"->{holder.setText(R.id.tvQingJiaTitleTip,"请假(${item.procVars?.days}天)(年假)")}
                    "3"->{holder.setText(R.id.tvQingJiaTitleTip,"请假(${item.procVars?.days}天)(事假)")}
                    "4"->{holder.setText(R.id.tvQingJiaTitleTip,"请假(${item.procVars?.days}天)(病假)")}
                    "5"->{holder.setText(R.id.tvQingJiaTitleTip,"请假(${item.procVars?.days}天)(婚假)")}
                    "6"->{holder.setText(R.id.tvQingJiaTitleTip,"请假(${item.procVars?.days}天)(丧假)")}
                    "7"->{holder.setText(R.id.tvQingJiaTitleTip,"请假(${item.procVars?.days}天)(产假)")}
                    "8"->{holder.setText(R.id.tvQingJiaTitleTip,"请假(${item.procVars?.days}天)(陪产假)")}
                    "9"->{holder.setText(R.id.tvQingJiaTitleTip,"请假(${item.procVars?.days}天)(探亲假)")}
                    "10"->{holder.setText(R.id.tvQingJiaTitleTip,"请假(${item.procVars?.days}天)(产检假)")}
                    "11"->{holder.setText(R.id.tvQingJiaTitleTip,"请假(${item.procVars?.days}天)(流产假)")}
                    "12"->{holder.setText(R.id.tvQingJiaTitleTip,"请假(${item.procVars?.days}天)(哺乳假)")}
                    "13"->{holder.setText(R.id.tvQingJiaTitleTip,"请假(${item.procVars?.days}天)(长期病假)")}
                    "14"->{holder.setText(R.id.tvQingJiaTitleTip,"请假(${item.procVars?.days}天)(轮休假)")}
                    else->{holder.setText(R.id.tvQingJiaTitleTip,"请假(${item.procVars?.days}天)")}
                }
                // The more-operation icon is shown only when processStatus is completed. Every
                // other value, null included, hides it. No other branch sets the visibility of
                // ivMoreOperation.
                when(item.processStatus){
                    "completed"->{holder.setGone(R.id.ivMoreOperation, false)}
                    "terminated"->{holder.setGone(R.id.ivMoreOperation, true)}
                    "canceled"->{holder.setGone(R.id.ivMoreOperation, true)}
                    "running"->{holder.setGone(R.id.ivMoreOperation, true)}
                    else->{holder.setGone(R.id.ivMoreOperation, true)}
                }
            }
            1->{
                // Fill date and fill time share one line. Unlike type 0, the applicant comes from
                // item.startUserName rather than procVars.startUser.
                holder.setText(R.id.tvFillDateTime, "${item.procVars?.fillDate} ${item.procVars?.fillTime}")
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvFillReason, item.procVars?.fillReason ?: "")
                    .setText(R.id.tvCreateTime, item.createTime)
            }
            2->{
                // outTime is a JSON array of strings: index 0 is the start time and index 1 is
                // the end time, and a missing entry shows as blank. Both ends are shown on outStartDate,
                // so the outing is displayed within a single day.
                val timeList = GsonUtils.fromJson<List<String>>(item.procVars?.outTime ?: "[]", GsonUtils.getListType(String::class.java))
                holder.setText(R.id.tvOutStartTime, "${item.procVars?.outStartDate} ${timeList.getOrNull(0) ?: ""}")
                    .setText(R.id.tvOutEndTime, "${item.procVars?.outStartDate} ${timeList.getOrNull(1) ?: ""}")
                    .setText(R.id.tvOutTotalTime, item.procVars?.outTotalTime)
                    .setText(R.id.tvCreateTime, item.createTime)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvOutReason, item.procVars?.outReason ?: "")
                    .setText(R.id.tvOutTitleTip, "外出(${item.procVars?.outTotalTime})")
            }
            3->{
                holder.setText(R.id.tvNewEndTime, item.procVars?.newEndTime ?: "")
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvDelayWay, item.procVars?.delayWay ?: "")
                    .setText(R.id.tvCreateTime, item.createTime)
            }
            4->{
                // Unlike type 0, each date and time part falls back to blank on its own. A missing
                // part therefore leaves an empty gap instead of the word null, and the line can
                // start or end with the joining space.
                holder.setText(R.id.tvStartTime, "${item.procVars?.startDate ?: ""} ${item.procVars?.startTime ?: ""}")
                    .setText(R.id.tvEndTime, "${item.procVars?.endDate ?: ""} ${item.procVars?.endTime ?: ""}")
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvReason, item.procVars?.reason ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            5->{
                // overRangeTime holds two clock times, index 0 for start and index 1 for end, and
                // both are set against the single date overStartDate. When the list is present it
                // needs at least two entries, because get(1) on a shorter list throws
                // IndexOutOfBoundsException and stops the bind. A null list prints null. The total
                // hours get the 小时 suffix.
                holder.setText(R.id.tvStartTime, "${item.procVars?.overStartDate} ${item.procVars?.overRangeTime?.get(0)}")
                    .setText(R.id.tvEndTime, "${item.procVars?.overStartDate} ${item.procVars?.overRangeTime?.get(1)}")
                    .setText(R.id.tvTotalTime, "${item.procVars?.overTotalTime}小时")
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvOverReason, item.procVars?.overReason ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            6->{
                // businessForm is a JSON string holding the fill record, and a missing form
                // becomes the empty string before parsing. When parsing yields null, this whole
                // branch binds nothing and only the status block runs for the row.
                val businessForm = item.procVars?.businessForm ?: ""
                val fillBean = GsonUtils.fromJson<FillBean>(businessForm, FillBean::class.java)
                if (fillBean != null){
                    holder.setText(R.id.tvProjectName, fillBean.projectName)
                        .setText(R.id.tvUserName, fillBean.userName)
                        .setText(R.id.tvFillTime, fillBean.fillDate.split(" ")[0])
                        .setText(R.id.tvCreateTime, item.createTime)

                    //工时
                    var dayCount = BigDecimal.valueOf(0)
                    // Each entry's workDay is added to the day total, and a blank value counts as
                    // 0. Any other text that is not a decimal number makes the BigDecimal
                    // constructor throw NumberFormatException and aborts the bind.
                    for (mbean in fillBean.proIncomWorkLists) {
                        dayCount = dayCount.add(BigDecimal(
                            if (StringUtils.isEmpty(mbean.workDay)) "0" else mbean.workDay
                        ))
                    }
                    //产值
                    var incomeCount = BigDecimal.valueOf(0)
                    // Income amounts follow the same blank-as-zero rule. The running total keeps
                    // the widest scale it has seen, so 100 plus 0.50 gives 100.50, and the text
                    // shows it that way.
                    for (mbean in fillBean.proIncomeFillList) {
                        incomeCount = incomeCount.add(BigDecimal(
                            if (StringUtils.isEmpty(mbean.amount)) "0" else mbean.amount
                        ))
                    }
                    //成本
                    var outcomeCount = BigDecimal.valueOf(0)
                    // Cost amounts are summed the same way into outcomeCount, with the same
                    // blank-as-zero rule and the same NumberFormatException on non-numeric text.
                    for (mbean in fillBean.proOutcomeFillLists) {
                        outcomeCount = outcomeCount.add(BigDecimal(
                            if (StringUtils.isEmpty(mbean.amount)) "0" else mbean.amount
                        ))
                    }

                    // The summary is built from the three totals. Each nonzero total adds its
                    // labelled part, and a newline separates neighbouring parts. For example, days
                    // 2, income 0 and cost 300 give 工时[2天], a newline, then 成本[300元].
                    val stringBuffer = StringBuffer()
                    // These tests use equals, which for BigDecimal also compares scale. A day
                    // total of 0.0 is therefore not equal to BigDecimal(0) and is printed as
                    // 工时[0.0天].
                    if (dayCount != BigDecimal(0)) {
                        stringBuffer.append("工时[$dayCount" + "天]")
                    }

                    // When all three totals are zero, the work-day part is still written as
                    // 工时[0天], so the content text is never empty. Because the test above already
                    // wrote the part for a nonzero dayCount, at most one of the two appends runs.
                    if (dayCount == BigDecimal(0) && incomeCount == BigDecimal(0) && outcomeCount == BigDecimal(0)) {
                        stringBuffer.append("工时[$dayCount" + "天]")
                    }

                    // The newline after the work-day part is added only when an income or cost
                    // part follows it, so the text never ends with an empty line.
                    if (dayCount != BigDecimal(0)){
                        if (incomeCount != BigDecimal(0) || outcomeCount != BigDecimal(0)) {
                            stringBuffer.append("\n")
                        }
                    }

                    if (incomeCount != BigDecimal(0)) {
                        stringBuffer.append("产值[$incomeCount" + "元]")
                        // The break between income and cost is likewise written only when a cost
                        // part follows.
                        if (outcomeCount != BigDecimal(0)) {
                            stringBuffer.append("\n")
                        }
                    }

                    if (outcomeCount != BigDecimal(0)) {
                        stringBuffer.append("成本[$outcomeCount" + "元]")
                    }

                    holder.setText(R.id.tvContent, stringBuffer.toString())
                }
            }
            7->{
                val businessForm = item.procVars?.businessForm ?: ""
                // If the form does not parse, none of this type's fields are set, the applicant
                // name included. Type 8 below instead sets its applicant and time outside the null
                // check.
                val businessFormBean = GsonUtils.fromJson(businessForm, BusinessFormBean::class.java)
                if (businessFormBean != null){
                    holder.setText(R.id.tvProjectName, businessFormBean.projectName)
                        .setText(R.id.tvStartUserName, item.startUserName ?: "")
                        .setText(R.id.tvStartTime, businessFormBean.startTime)
                }
            }
            8->{
                val businessForm = item.procVars?.businessForm ?: ""
                val businessFormBean = GsonUtils.fromJson(businessForm, BusinessFormBean::class.java)
                if (businessFormBean != null){
                    holder.setText(R.id.tvProjectName, businessFormBean.projectName)
                }
                // Applicant and time are set whether or not the form parsed. The time shown here
                // is the record's createTime, not a value from the form.
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvStartTime, item.createTime ?: "")
            }
            9->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvStartTime, item.createTime)
                // Only the post name comes from the parsed form. Process name, applicant and
                // creation time come from the record itself and are already set even if parsing
                // fails.
                val businessForm = item.procVars?.businessForm ?: ""
                val businessFormBean = GsonUtils.fromJson(businessForm, BusinessFormBean::class.java)
                if (businessFormBean != null){
                    holder.setText(R.id.tvPostName, businessFormBean.postName)
                }
            }
            10->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName)
                    .setText(R.id.tvStartTime, item.createTime)
                    .setText(R.id.tvComment, item.procVars?.comment ?: "")
                // The project name is read by key directly from the form string with an empty
                // default, without building a bean. Later branches that call JsonUtils.getString
                // use the same pattern.
                val businessForm = item.procVars?.businessForm ?: ""
                holder.setText(R.id.tvProjectName, JsonUtils.getString(businessForm, "projectName", ""))
            }
            11->{
                // Start date and time are joined from procVars as in type 0, and days gets the 天
                // suffix. A missing procVars shows the word null in both.
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartTime, "${item.procVars?.startDate} ${item.procVars?.startTime}")
                    .setText(R.id.tvDays, "${item.procVars?.days}天")
                    .setText(R.id.tvReason, item.procVars?.reason ?: "")
                    .setText(R.id.tvCreateTime, item.createTime)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
            }
            12->{
                // The delay count gets the 天 suffix, and the remark is trimmed of surrounding
                // whitespace before display.
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvDelayDayNum, "${item.procVars?.delayDayNum}天")
                    .setText(R.id.tvDelayRemark, item.procVars?.delayRemark?.trim() ?: "")
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime)
            }
            13->{
                // The recommendation text goes through EncodeUtils.htmlDecode first, and trim then
                // removes any whitespace left at either end of the result.
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvRecommendReason, EncodeUtils.htmlDecode(item.procVars?.recommend_reason ?: "").trim())
                    .setText(R.id.tvCreateTime, item.createTime)
            }
            14->{
                // A missing useWay shows -- rather than blank. The start and end lines each join a
                // separate date field and time field with a space, so a missing part prints null.
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvCreateTime, item.createTime)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvUseWay, item.procVars?.useWay ?: "--")
                    .setText(R.id.tvStartTime, "${item.procVars?.outTime_date} ${item.procVars?.outTime_time}")
                    .setText(R.id.tvEndTime, "${item.procVars?.backTime_date} ${item.procVars?.backTime_time}")
            }
            15->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvCreateTime, item.createTime)
                    .setText(R.id.tvRemarks, item.procVars?.remarks ?: "--")
                // Asset name and operator are read from the keys name and myUserName of the form
                // JSON. The remarks come from procVars and show -- when absent.
                val businessForm = item.procVars?.businessForm ?: ""
                holder.setText(R.id.tvAssetName, JsonUtils.getString(businessForm, "name", ""))
                holder.setText(R.id.tvOperator, JsonUtils.getString(businessForm, "myUserName", ""))
            }
            16->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvCreateTime, item.createTime)
                    .setText(R.id.tvInProjectName, item.procVars?.targetProjectName ?: "")
                // tvInProjectName takes procVars.targetProjectName while tvOutProjectName takes
                // the projectName key of the form JSON, so the two project names come from
                // different sources.
                val businessForm = item.procVars?.businessForm ?: ""
                holder.setText(R.id.tvAssetName, JsonUtils.getString(businessForm, "name", ""))
                holder.setText(R.id.tvOutProjectName, JsonUtils.getString(businessForm, "projectName", ""))
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
            }
            17->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvCreateTime, item.createTime)
                // Asset name and code are both read by key from the form JSON. The applicant comes
                // from the record.
                val businessForm = item.procVars?.businessForm ?: ""
                holder.setText(R.id.tvAssetName, JsonUtils.getString(businessForm, "name", ""))
                holder.setText(R.id.tvAssetCode, JsonUtils.getString(businessForm, "code", ""))
                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
            }
            18->{
                // The repair end time falls back to -- while the other repair fields fall back to
                // blank. The asset name comes from procVars.assetsName, not from the form.
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvFirAnomalies, item.procVars?.firAnomalies ?: "")
                    .setText(R.id.tvFinderUserName, item.procVars?.finderUserName ?: "")
                    .setText(R.id.tvFirEndTime, item.procVars?.firEndTime ?: "--")
                    .setText(R.id.tvAssetName, item.procVars?.assetsName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime)
            }
            19->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvFirAnomalies, item.procVars?.firAnomalies ?: "")
                    .setText(R.id.tvFinderUserName, item.procVars?.finderUserName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime)
                    .setText(R.id.tvAssetName, item.procVars?.assetsName ?: "")
                // This type shows the same anomaly, finder and asset fields as type 18 without the
                // end time, and adds the project name read from the form JSON.
                val businessForm = item.procVars?.businessForm ?: ""
                holder.setText(R.id.tvProjectName, JsonUtils.getString(businessForm, "projectName", ""))
            }
            20->{
                // Every field here except the process name comes from procVars. The amount is
                // shown as its raw string, without number formatting.
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvGuaranteeName, item.procVars?.guaranteeName ?: "")
                    .setText(R.id.tvUserName, item.procVars?.startUser ?: "")
                    .setText(R.id.tvApplicationAmount, item.procVars?.applicationAmount ?: "")
                    .setText(R.id.tvPlannedReturnDate, item.procVars?.plannedReturnDate ?: "")
                    .setText(R.id.tvRemark, item.procVars?.remark ?: "")
            }
            21->{
                // The creation-time view shows procVars.dataTime. Type 24 fills the same view id
                // from the record's createTime instead.
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvUserName, item.procVars?.userName ?: "")
                    .setText(R.id.tvProjectName, item.procVars?.projectName ?: "")
                    .setText(R.id.tvCreateTime, item.procVars?.dataTime ?: "")
                    .setText(R.id.tvWorkMsg, item.procVars?.workMsg ?: "")
            }
            22->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvCreateTime, item.createTime ?: "")

                val businessForm = item.procVars?.businessForm ?: ""
                // The form is parsed into SignDetailsInfoBean. When that yields null, the
                // responsible person and task content views are not touched on this bind.
                val verificationScheduleInfoBean = GsonUtils.fromJson<SignDetailsInfoBean>(businessForm, SignDetailsInfoBean::class.java)

                if (verificationScheduleInfoBean != null){
                    holder.setText(R.id.tvTaskResponsibleName, verificationScheduleInfoBean.taskResponsibleName ?: "")
                        .setText(R.id.tvTaskContent, verificationScheduleInfoBean.taskContent ?: "")
                }
            }
            23->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvCreateTime, item.createTime ?: "")

                val businessForm = item.procVars?.businessForm ?: ""
                val invoiceDetailInfoBean = GsonUtils.fromJson<InvoiceDetailsInfoBean>(businessForm, InvoiceDetailsInfoBean::class.java)

                if (invoiceDetailInfoBean != null){
                    holder.setText(R.id.tvTaskResponsibleName, invoiceDetailInfoBean.taskResponsibleName ?: "")
                        .setText(R.id.tvProjectName, invoiceDetailInfoBean.projectName ?: "")
                        .setText(R.id.tvAmount, BigDecimal(invoiceDetailInfoBean.execAmount?.ifEmpty { "0" } ?: "0").stripTrailingZeros().toPlainString())
                }
            }
            24->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvUserName, item.procVars?.userName ?: "")
                    .setText(R.id.tvProjectName, item.procVars?.projectName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
                    .setText(R.id.tvWorkMsg, item.procVars?.workMsg ?: "")
            }
            25->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvCreateTime, item.createTime ?: "")

                val businessForm = item.procVars?.businessForm ?: ""
                // The return type reuses InvoiceDetailsInfoBean for its form, so it reads the same
                // three fields as type 23.
                val invoiceDetailInfoBean = GsonUtils.fromJson<InvoiceDetailsInfoBean>(businessForm, InvoiceDetailsInfoBean::class.java)

                if (invoiceDetailInfoBean != null){
                    // tvAmount is set twice in this chain and the last call wins. The displayed
                    // value is therefore the formatted amount, following the type 23 rules.
                    holder.setText(R.id.tvTaskResponsibleName, invoiceDetailInfoBean.taskResponsibleName ?: "")
                        .setText(R.id.tvProjectName, invoiceDetailInfoBean.projectName ?: "")
                        .setText(R.id.tvAmount, "${invoiceDetailInfoBean.execAmount ?: 0.0}")
                        .setText(R.id.tvAmount, BigDecimal(invoiceDetailInfoBean.execAmount?.ifEmpty { "0" } ?: "0").stripTrailingZeros().toPlainString())
                }
            }
            26->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvCreateTime, item.createTime ?: "")

                val businessForm = item.procVars?.businessForm ?: ""
                // The settlement form is parsed into SettlementDetailsInfoBean, and the
                // responsible person goes into tvUserName rather than tvTaskResponsibleName.
                val settlementDetailsInfoBean = GsonUtils.fromJson<SettlementDetailsInfoBean>(businessForm, SettlementDetailsInfoBean::class.java)

                if (settlementDetailsInfoBean != null){
                    // The amount is inserted as it stands. A null execAmount shows 0.0, and any
                    // other value prints without the formatting that types 23 and 25 apply.
                    holder.setText(R.id.tvAmount, "${settlementDetailsInfoBean.execAmount ?: 0.0}")
                        .setText(R.id.tvUserName, settlementDetailsInfoBean.taskResponsibleName ?: "")
                        .setText(R.id.tvProjectName, settlementDetailsInfoBean.projectName ?: "")
                }
            }
            27->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvCreateTime, item.createTime ?: "")

                // Only the project name comes from the form JSON. The applicant and creation time
                // are the record's own.
                val businessForm = item.procVars?.businessForm ?: ""
                holder.setText(R.id.tvProjectName, JsonUtils.getString(businessForm, "projectName", ""))

                holder.setText(R.id.tvStartUserName, item.startUserName ?: "")
            }
            28->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
                    .setText(R.id.tvComplainReason, item.procVars?.complainReason ?: "")
                // The trailing ?: "" turns a null result from getString into blank text.
                val businessForm = item.procVars?.businessForm ?: ""
                holder.setText(R.id.tvInsName, JsonUtils.getString(businessForm, "insName", "") ?: "")
            }
            29->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            30->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                // Both person fields come from the form JSON, and the creation time is chained
                // onto the second call.
                val businessForm = item.procVars?.businessForm ?: ""
                holder.setText(R.id.tvPerName, JsonUtils.getString(businessForm, "perName", "") ?: "")
                holder.setText(R.id.tvPerDeptName, JsonUtils.getString(businessForm, "perDeptName", "") ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            31->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                // This type shows only the person name from the form, not the department that type
                // 30 also shows.
                val businessForm = item.procVars?.businessForm ?: ""
                holder.setText(R.id.tvPerName, JsonUtils.getString(businessForm, "perName", "") ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            32->{
                // Every field shown here except the process name is read by key from the form
                // JSON. No applicant or creation time is set for this type.
                holder.setText(R.id.tvProcDefName, item.procDefName)
                val businessForm = item.procVars?.businessForm ?: ""
                holder.setText(R.id.tvProjectName, JsonUtils.getString(businessForm, "projectName", ""))
                holder.setText(R.id.tvTaskName, JsonUtils.getString(businessForm, "taskName", ""))
                holder.setText(R.id.tvTaskResponsibleName, JsonUtils.getString(businessForm, "taskResponsibleName", ""))
                holder.setText(R.id.tvPlanStartTime, JsonUtils.getString(businessForm, "planStartTime", ""))
                holder.setText(R.id.tvPlanEndTime, JsonUtils.getString(businessForm, "planEndTime", ""))
            }
            33->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.procVars?.startUser ?: "")
                // proveConfigId codes 1 to 5 each map to a fixed certificate label. Any other
                // code, and a missing one through the ?: "", shows --.
                when(item.procVars?.proveConfigId ?: ""){
                    "1"->{holder.setText(R.id.tvProveConfig, "在职证明")}
                    "2"->{holder.setText(R.id.tvProveConfig, "实习证明")}
                    "3"->{holder.setText(R.id.tvProveConfig, "离职证明")}
                    "4"->{holder.setText(R.id.tvProveConfig, "收入证明")}
                    "5"->{holder.setText(R.id.tvProveConfig, "旅游签证证明")}
                    else->{holder.setText(R.id.tvProveConfig, "--")}
                }
                holder.setText(R.id.tvEmployCompanyName, item.procVars?.employCompanyName ?: "")
                    .setText(R.id.tvProveStartDate, item.procVars?.proveStartDate ?: "")
                    .setText(R.id.tvProveReason, item.procVars?.proveReason ?: "")
            }
            34->{
                // Contract name, owner and remark are read from the form JSON, while the creation
                // time is the record's own createTime.
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    //合同名称
                    val businessForm = item.procVars?.businessForm ?: ""
                holder.setText(R.id.tvContractName, JsonUtils.getString(businessForm, "contractName", ""))
                    //负责人
                    holder.setText(R.id.tvUserName, JsonUtils.getString(businessForm, "userName", ""))
                    //创建时间
                    holder.setText(R.id.tvCreateTime, item.createTime)
                    //备注
                    var remark = JsonUtils.getString(businessForm, "remark", "")
                    // A blank remark and the literal text null both display as empty.
                    remark = if(StringUtils.isEmpty(remark)||"null"== remark) "" else remark
                holder.setText(R.id.tvRemark, remark)
            }
            35->{
                // The applicant comes from procVars.startUser. The miss date and time each fall
                // back to blank on their own, so a missing part leaves a gap instead of the word
                // null.
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUser, item.procVars?.startUser ?: "")
                    .setText(R.id.tvMissType, item.procVars?.missType ?: "")
                    .setText(R.id.tvContractType, item.procVars?.contractType ?: "")
                    .setText(R.id.tvMissReason, item.procVars?.missReason ?: "")
                    .setText(R.id.tvMissTime, "${item.procVars?.missStartDate ?: ""} ${item.procVars?.missStartTime ?: ""}")
            }
            36->{
                // Every field except the process name comes from procVars, each falling back to
                // blank.
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvUserName, item.procVars?.userName ?: "")
                    .setText(R.id.tvRoomInputUserName, item.procVars?.roomInputUserName ?: "")
                    .setText(R.id.tvApplyDate, item.procVars?.applyDate ?: "")
                    .setText(R.id.tvRoomInputType, item.procVars?.roomInputType ?: "")
                    .setText(R.id.tvApplyReason, item.procVars?.applyReason ?: "")
            }
            37->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvUserName, item.procVars?.userName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            38->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvUserName, item.procVars?.userName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
                    .setText(R.id.tvStampType, item.procVars?.stampType ?: "")
                    .setText(R.id.tvStampUseReason, item.procVars?.stampUseReason ?: "")
                    .setText(R.id.tvRemark, item.procVars?.remark ?: "")
            }
            39->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvUserName, item.procVars?.userName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
                    .setText(R.id.tvRoomNumber, item.procVars?.roomNumber ?: "")
            }
            40->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvUserName, item.procVars?.userName ?: "")
                    .setText(R.id.tvStartTime, item.procVars?.startTime ?: "")
                    .setText(R.id.tvEndTime, item.procVars?.endTime ?: "")
                    .setText(R.id.tvMealReason, item.procVars?.mealReason ?: "")
            }
            41->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")

                // Goods type, reason and use are read by key from the form JSON. Applicant and
                // time come from the record.
                val businessForm = item.procVars?.businessForm ?: ""
                holder.setText(R.id.tvGoodsType, JsonUtils.getString(businessForm, "goodsType", ""))
                holder.setText(R.id.tvGoodsReason, JsonUtils.getString(businessForm, "goodsReason", ""))
                holder.setText(R.id.tvGoodsUse, JsonUtils.getString(businessForm, "goodsUse", ""))
            }
            42->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")

                // Project, reason, description and remark all come from the form JSON with empty
                // defaults.
                val businessForm = item.procVars?.businessForm ?: ""
                holder.setText(R.id.tvProjectName, JsonUtils.getString(businessForm, "projectName", ""))
                holder.setText(R.id.tvReason, JsonUtils.getString(businessForm, "reason", ""))
                holder.setText(R.id.tvDescription, JsonUtils.getString(businessForm, "description", ""))
                holder.setText(R.id.tvRemark, JsonUtils.getString(businessForm, "remark", ""))
            }
            43->{
                // Applicant, apply date and end date come from procVars. No creation time is set.
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvPeriodUserName, item.procVars?.periodUserName ?: "")
                    .setText(R.id.tvApplyDate, item.procVars?.applyDate ?: "")
                    .setText(R.id.tvEndDate, item.procVars?.endDate ?: "")
            }
            44->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvCreateTime, item.createTime?.split(" ")?.get(0) ?: "")
                    .setText(R.id.tvBackMoney, item.procVars?.backMoney ?: "")
                    .setText(R.id.tvDisposalReason, item.procVars?.disposalReason ?: "")
            }
            45->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvDeclareDate, item.procVars?.declareDate ?: "")
                    .setText(R.id.tvJobClass, item.procVars?.jobClass ?: "")
                    .setText(R.id.tvJobContent, item.procVars?.jobContent ?: "")
            }
            46->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvApplyTime, item.procVars?.applyTime ?: "")
                    .setText(R.id.tvApplyReason, item.procVars?.applyReason ?: "")
            }
            47->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName)
                    .setText(R.id.tvCreateTime, item.createTime?.split(" ")?.get(0) ?: "")
                    .setText(R.id.tvOutTime, item.procVars?.outTime)
                    .setText(R.id.tvInTime, item.procVars?.inTime)
                    .setText(R.id.tvAllotReason, item.procVars?.allotReason ?: "")
            }
            48->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvSP_GYS_NAME, item.procVars?.SP_GYS_NAME ?: "")
                    .setText(R.id.tvSP_ORG_NAME, item.procVars?.SP_ORG_NAME ?: "")
                    .setText(R.id.tvSP_DATE, item.procVars?.SP_DATE ?: "")
                    .setText(R.id.tvSP_TEXT_02, item.procVars?.SP_TEXT_02 ?: "")
            }
            49->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvApplyName, item.procVars?.applyName ?: "")
                    .setText(R.id.tvApplyTime, item.procVars?.applyTime ?: "")
                    .setText(R.id.tvApplyUserName, item.procVars?.applyUserName ?: "")
                    .setText(R.id.tvReason, item.procVars?.reason ?: "")
            }
            50->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvBeginUseDateEndUseDate, "${item.procVars?.beginUseDate} - ${item.procVars?.endUseDate}")
                    .setText(R.id.tvProjectName, item.procVars?.projectName ?: "")
                    .setText(R.id.tvRemark, item.procVars?.remark ?: "")
            }
            51->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvApplyName, item.procVars?.applyName ?: "")
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvApplyDeptName, item.procVars?.applyDeptName ?: "")
                    .setText(R.id.tvReason, item.procVars?.reason ?: "")
            }
            52->{
                // Types 52 and 53 bind the same five fields from the same sources into their own
                // layouts.
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvProjectName, item.procVars?.projectName ?: "")
                    .setText(R.id.tvReason, item.procVars?.reason ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            53->{
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvProjectName, item.procVars?.projectName ?: "")
                    .setText(R.id.tvReason, item.procVars?.reason ?: "")
                    .setText(R.id.tvCreateTime, item.createTime ?: "")
            }
            54->{
                // Use way, reason and apply date come from procVars, each falling back to blank.
                holder.setText(R.id.tvProcDefName, item.procDefName)
                    .setText(R.id.tvStartUserName, item.startUserName ?: "")
                    .setText(R.id.tvUseWay, item.procVars?.useWay ?: "")
                    .setText(R.id.tvReason, item.procVars?.reason ?: "")
                    .setText(R.id.tvApplyDate, item.procVars?.applyDate ?: "")
            }
        }
        // The status block runs after every type branch. Each case sets the label, its colour and
        // tvCancel, so a reused row never keeps an earlier status. Only running leaves tvCancel
        // visible, so a cancel click registered in init can only come from a running record. A
        // null or unknown status shows an empty label in color_333333.
        when(item.processStatus){
            "completed"->{
                holder.setText(R.id.tvProcessStatus, "已完成")
                    .setTextColor(R.id.tvProcessStatus, ColorUtils.getColor(R.color.color_primary))
                holder.setGone(R.id.tvCancel, true)
            }
            "terminated"->{
                holder.setText(R.id.tvProcessStatus, "已终止")
                    .setTextColor(R.id.tvProcessStatus, ColorUtils.getColor(R.color.color_fc6969))
                holder.setGone(R.id.tvCancel, true)
            }
            "canceled"->{
                holder.setText(R.id.tvProcessStatus, "已取消")
                    .setTextColor(R.id.tvProcessStatus, ColorUtils.getColor(R.color.color_yellow))
                holder.setGone(R.id.tvCancel, true)
            }
            "running"->{
                holder.setText(R.id.tvProcessStatus, "进行中")
                    .setTextColor(R.id.tvProcessStatus, ColorUtils.getColor(R.color.color_green))
                holder.setGone(R.id.tvCancel, false)
            }
            else->{
                holder.setText(R.id.tvProcessStatus, "")
                    .setTextColor(R.id.tvProcessStatus, ColorUtils.getColor(R.color.color_333333))
                holder.setGone(R.id.tvCancel, true)
            }
        }
    }
}
