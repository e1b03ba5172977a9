/*
 * Holds the relative endpoint paths that the monitor module's network code uses, gathered as
 * compile-time string constants in one object. No path starts with a slash. Under standard URL
 * resolution each one therefore resolves against the directory of whatever base address it is
 * joined to. Paths that end in a slash are prefixes: a value concatenated after them becomes the
 * final path segment. Paths without a trailing slash are complete as they stand. Several constants
 * hold identical strings under different names, so editing one value never changes its twins. Each
 * twin has to be updated separately.
 */
package com.dordalin.module_monitor.constants

/**
 * A stateless singleton holding only `const val` strings, read as `MonitorApiConstants.NAME`.
 * Because they are compile-time constants, they may also appear in annotation arguments, where
 * ordinary vals may not.
 */
object MonitorApiConstants {
    //获取到签到相关的信息
    const val JUDGE_IS_SIGN: String = "perform/signRecord/judgeIsSign"
    /**
     * Parent segment of the group-management paths. ADD_USERS, DEL_USERS, EDIT_GROUP, QUIT_GROUP
     * and DIS_SOLVE each equal this string plus one more segment.
     */
    const val CREATE_GROUP: String = "production/group"
    //获取聊天历史记录
    const val CHAT_HISTORY: String = "production/chat/history"
    //创建单聊
    const val SINGLE_CHAT: String = "production/single"
    //获取最近联系人
    const val CHAT_LIST: String = "production/chat/list"
    /**
     * Identical to GET_ALL_USER and CHECKER_LIST_2, all "system/user/list2". It differs from
     * USER_LIST, which ends in "list" without the 2.
     */
    const val ALL_USER_LIST: String = "system/user/list2"
    //拉人到群聊
    const val ADD_USERS: String = "production/group/addUsers"
    //踢人
    const val DEL_USERS: String = "production/group/delUsers"
    //组织架构树接口
    const val DEPT_TREE: String = "system/user/deptTree"
    //编辑群组
    const val EDIT_GROUP: String = "production/group/edit"
    //退出群聊
    const val QUIT_GROUP: String = "production/group/quitGroup"
    //获取成员
    const val GROUP_MEMBERS: String = "production/chat/members"
    //获取成员时间
    const val GROUP_MEMBERS_ADD_TIME: String = "production/chat/membersAddTime"
    //拉取最新消息
    const val CHAT_READ: String = "production/chat/read"
    //读取未读数量
    const val UN_READ_COUNT: String = "production/chat/unReadCount"
    //置顶
    const val TO_TOP: String = "production/chat/toTop"
    //取消置顶
    const val NO_TOP: String = "production/chat/noTop"
    //撤回
    const val WITHDRAW: String = "production/chat/revocation"
    //隐藏
    const val HIDE_CHAT: String = "production/chat/toHidden"
    //消息还原
    const val RECOVER_HISTORY: String = "production/chat/rechistory"
    //消息删除
    const val DELETE_MSG: String = "production/chat/delMsg"
    //获取群聊具体消息
    const val GET_INFO: String = "production/chat/getInfo"
    /**
     * Lives under production/chat, not system/user. The system/user/ prefix used with an appended
     * value is GET_USER_INFO_DETAILS.
     */
    const val GET_USER_INFO: String = "production/chat/getUserInfo"
    //修改照片和昵称
    const val CHANGE_USER_TAG: String = "production/chat/changeUserTags"
    /**
     * The only path in the object under the production/tip segment.
     */
    const val GET_USER_COUNT: String = "production/tip/getUserCount"
    //获取详细信息
    const val GET_USER_DETAILS_INFO: String = "system/user/getDetailInfo/"
    /**
     * Same string as ALL_USER_LIST and CHECKER_LIST_2.
     */
    const val GET_ALL_USER: String = "system/user/list2"
    /**
     * Same value as ORDER_SEARCH. EDIT_TEMPLATE is this path without the trailing "/list".
     */
    const val TEMPLATE_LIST: String = "production/instruction/template/config/list"
    /**
     * The counterpart of TEMPLATE_LIST. Its middle segment is "depart", whereas the other
     * department-side order paths use "dept", so the two families cannot be derived from each
     * other by swapping one segment.
     */
    const val TEMPLATE_LIST_DEPART: String = "production/depart/template/config/list"
    /**
     * Shares the perform/boardTask parent with the BOARD_TASK_* paths further down.
     */
    const val GET_REPORT_INFO_BY_QO: String = "perform/boardTask/getReportInfoByQo"

    /**
     * Ends in "page" rather than "list", unlike most listing paths here.
     */
    const val PUBLIC_MSG_LIST: String = "production/publicmsg/page"
    //组织绩效列表
    const val ORG_PERFORM_LIST: String = "production/dept/order/organizationalPerformanceList"
    //当前用户参与的项目列表
    const val PRO_LIST: String = "project/masterBase/masterBaseList"
    //联动组织架构树
    const val HIS_DEPT_TREE_BASE_FAST_DAILY: String = "system/hisSysDept/hisDeptTreeBaseJXFZRFastDaily"
    //评分人机构树
    const val DEPT_TREE_LEADER_P: String = "project/masterReport/deptTreeLeaderP"
    /**
     * Table variant. QUERY_AVG_SCORE_CHART uses the same parent with "queryAvgScoreTotalChart".
     */
    const val QUERY_AVG_SCORE: String = "perform/examine/queryAvgScoreTable"
    //提交评分
    const val TASK_RATER_EDIT_BY_ORDER: String = "perform/taskUserRaters/taskUserRatersEditByOrder"
    /**
     * Differs from PRO_LIST only in the final segment, "masterBaseListNoRole" versus
     * "masterBaseList".
     */
    const val QUALITY_PRO_LIST: String = "project/masterBase/masterBaseListNoRole"
    /**
     * Ends with a slash, so a value appended to it becomes the last path segment. Used without an
     * appended value, the request path ends in a slash.
     */
    const val PRO_TEAM: String = "project/153/interface/api/"
    //根据id获取具体的项目信息
    const val PRO_DETAILS: String = "project/masterBase/getFullInfo/"
    /**
     * Same string as DELETE_PAPER. Both are the production/paperInfo/ prefix awaiting an appended
     * segment.
     */
    const val GET_PAPER_INFO: String = "production/paperInfo/"
    /**
     * A complete path under the paperInfo parent, without a trailing slash.
     */
    const val FIND_MY_DAILY_PAPER: String = "production/paperInfo/findMyDailyPaper"
    //填写、修改日志纪要
    const val PAPER_INFO_ADD: String = "production/paperDetail/paperDetailAdd"
    //日志纪要历史记录列表
    const val PAPER_RECORD_ALL_LIST: String = "production/paperRecord/paperRecordAllList"
    //人员今日是否填写日志
    const val IS_TODAY_DAILY_PAPER: String = "production/paperInfo/isTodayDailyPaper"
    /**
     * Prefix form of the project/meeting parent. MEETING_LIST, MEETING_START, MEETING_STOP and the
     * other meeting paths are this string plus a fixed word.
     */
    const val MEETING_DETAILS: String = "project/meeting/"
    /**
     * Parent of the meal paths. USER_MEAL_RECORD, QUERY_RECENT_LIST and ALL_LIST_BY_DATE each
     * append one segment to it.
     */
    const val ADD_OR_UPDATE_MEAL: String = "perform/userOrder"
    /**
     * Equals ADD_OR_UPDATE_MEAL plus "/list".
     */
    const val USER_MEAL_RECORD: String = "perform/userOrder/list"
    //项目团队
    const val MASTER_USER_LIST: String = "project/masterUser/masterUserList"
    /**
     * One of many project/summary paths. That parent also serves CHECK_IN_FILL,
     * SUMMARY_COUNT_LIST, BATCH_INSERT and the cost-statistics constants.
     */
    const val SUMMARY_LIST: String = "project/summary/summaryList"
    /**
     * Shares perform/deptPerformance with LOAD_DEPT_PERFORM. Its last segment keeps the exact
     * spelling shown, which the request must match.
     */
    const val EVER_DAY_FIND_MY_DEPT_JOB: String = "perform/deptPerformance/everDayFindMyDeptJob"
    /**
     * The segment "laodDeptPerform" is reproduced verbatim. A path segment is matched character
     * for character.
     */
    const val LOAD_DEPT_PERFORM: String = "perform/deptPerformance/laodDeptPerform"
    const val QUERY_RECENT_LIST: String = "perform/userOrder/queryRecentList"
    /**
     * Image upload under resource/oss. UPLOAD_FILE and UPLOAD_VIDEO are its siblings under the
     * same parent.
     */
    const val UPLOAD_IMG: String = "resource/oss/uploadImg"
    /**
     * Shares the perform/norm/conf/ prefix held by NORM_DETAILS. The last segment is all lower
     * case.
     */
    const val ORDER_NORMAL_LIST: String = "perform/norm/conf/ordernormlist"
    /**
     * One of three perform/taskApplyDetail paths, together with UPDATE_PROGRESS and
     * PERFORM_WAIT_INFO.
     */
    const val LOAD_TASK_PROGRESS: String = "perform/taskApplyDetail/loadTaskProgress"
    /**
     * Same string as FILES_LIST.
     */
    const val FILE_LIST: String = "project/files/filesList"
    //填报历史详情
    const val FILL_RECORD_DETAILS: String = "project/summary/queryListByMainId"
    //我的绩效分数列表
    const val LOAD_PERFORM_USER_LIST: String = "perform/userPerformance/loadPerforUserList"
    //绩效审核
    const val TASK_PLAN_PASS: String = "perform/task/taskPlan/passApp"
    //审核打回
    const val TASK_PLAN_BACK: String = "perform/task/taskPlan/backApp"
    /**
     * COST_WORK_ALL_LIST_COUNT is this path with "Count" appended to the final segment.
     */
    const val COST_WORK_ALL_LIST: String = "project/costWork/costWorkAllList"
    /**
     * Differs from DEPT_USER_TREE_LEADER only by the extra "SurePlan" in the final segment.
     */
    const val DEPT_USER_SURE_PLAN_TREE_LEADER: String = "perform/task/taskPlan/deptUserSurePlanTreeLeader"
    const val DEPT_USER_TREE_LEADER: String = "perform/task/taskPlan/deptUserTreeLeader"
    /**
     * Ends in "list2", matching the naming of the system/user/list2 user list.
     */
    const val RULES_DATA_SOURCE: String = "perform/datasource/list2"
    /**
     * Prefix with a trailing slash. ADD_EVALUATION and LOAD_PERFORM_USER_LIST both start with this
     * exact string.
     */
    const val USER_PERFORMANCE: String = "perform/userPerformance/"
    /**
     * Under perform/taskUserRaters, like TASK_USER_RATER_LIST, ORG_SCORE_NUM and COUNT_WAIT_RATER.
     */
    const val ALL_TASK_RATER_DETAILS: String = "perform/taskUserRaters/taskUserRatersAllListByGroupTaskId"
    /**
     * Like PREVIEW_FOR_SURE and COUNT_TASK_PLAN, it hangs off perform/task/taskPlan. PLAN_DETAILS
     * is that parent with a trailing slash.
     */
    const val START_OR_STOP: String = "perform/task/taskPlan/startOrStop"
    const val COUNT_PLAN_PERCENT_SOURCE: String = "perform/task/taskPlan/countPlanPercentSource"
    const val PREVIEW_FOR_SURE: String = "perform/task/taskPlan/previewForSure"
    const val TASK_USER_RATER_LIST: String = "perform/taskUserRaters/taskUserRatersList"
    //提交绩效结果
    const val ADD_EVALUATION: String = "perform/userPerformance/addEvaluation"
    const val COUNT_TASK_PLAN: String = "perform/task/taskPlan/countTaskPlan"
    /**
     * Prefix form. ORDER_NORMAL_LIST begins with this same string.
     */
    const val NORM_DETAILS: String = "perform/norm/conf/"
    /**
     * Has the segment "perform" twice. PLAN_CONFIRM and TRIP_RECORD share this doubled parent, so
     * none of them can be built from the single-segment perform/ paths.
     */
    const val OUT_RECORD: String = "perform/perform/outRecord/allList"
    const val PLAN_CONFIRM: String = "perform/perform/planConfirm"
    /**
     * The segment "InsOrder" starts with a capital letter. URL paths are compared
     * case-sensitively, so it must keep that casing.
     */
    const val DEDUCT_LIST: String = "perform/examine/InsOrder/list"
    /**
     * Shares perform/examine with EXAMINE_RECORD, EXAMINE_CONFIRM and the avg-score queries.
     */
    const val EXAMINE_DETAILS: String = "perform/examine/norm/list"
    //扣分填写记录
    const val EXAMINE_RECORD: String = "perform/examine/record/list"
    /**
     * Flat department list, separate from the tree-shaped DEPT_TREE under system/user.
     */
    const val DEPT_LIST: String = "system/dept/list"
    //扣分提交
    const val EXAMINE_CONFIRM: String = "perform/examine/confirm"
    /**
     * Chart variant of QUERY_AVG_SCORE. The two differ only in the final segment.
     */
    const val QUERY_AVG_SCORE_CHART: String = "perform/examine/queryAvgScoreTotalChart"
    /**
     * Base of the attendance flow paths. ATTENDANCE_LIST, GET_ATTEND_TYPE, STATISTIC and the month
     * queries each append a segment to it.
     */
    const val ATTENDANCE: String = "perform/attendance/flow"
    //我的绩效考勤列表
    const val ATTENDANCE_LIST: String = "perform/attendance/flow/getUserAttendRecord"
    //填写记录列表
    const val FILL_RECORD_LIST: String = "perform/attendance/fillRecord/list"
    /**
     * FILL_RECORD_LIST is this path plus "/list".
     */
    const val FILL_RECORD: String = "perform/attendance/fillRecord"
    /**
     * Same string as GET_ALL_REST_BY_MONTH, even though the two constant names differ.
     */
    const val GET_ALL_RES_BY_MONTH: String = "perform/attendance/flow/getAllRestByMonth"
    /**
     * Under perform/attendance/leaveRecord, not the flow parent.
     */
    const val LEAVE_RECORD: String = "perform/attendance/leaveRecord/allList"
    /**
     * The constant name and the final segment share no wording. The path itself is what gets
     * requested.
     */
    const val STATISTIC: String = "perform/attendance/flow/attendCountByDateRange"
    //签到记录
    const val SIGN_RECORD: String = "perform/signRecord/"
    /**
     * Duplicate value of GET_ALL_RES_BY_MONTH.
     */
    const val GET_ALL_REST_BY_MONTH: String = "perform/attendance/flow/getAllRestByMonth"
    //提交记录
    const val SIGN_RECORD_ADD: String = "perform/signRecord/signRecordAdd"
    /**
     * Under production/instruction/public, the parent shared by the public-order counts and lists.
     */
    const val PLAN_LIST: String = "production/instruction/public/planList"
    /**
     * Shares system/user with RESET_ANDROID. The two differ only in the last segment.
     */
    const val RESET_PASSWORD: String = "system/user/resetPwd"
    /**
     * Chart form under perform/performboard. ORG_SCORE_NUM is a different parent,
     * perform/taskUserRaters.
     */
    const val ORG_SCORE_NUM_CHART: String = "perform/performboard/queryJxRecordTotalChart"
    //班次信息
    const val GET_ATTEND_TYPE: String = "perform/attendance/flow/getAttendType"
    /**
     * Trailing slash makes this a prefix for an appended segment. GET_ATTEND_CLASSES_BY_USER next
     * to it has no slash and is used whole.
     */
    const val GET_ATTEND_GROUP: String = "perform/attendance/flow/getAttendGroup/"
    const val GET_ATTEND_CLASSES_BY_USER: String = "perform/attendance/flow/getAttendClassesByUser"
    const val GET_USER_ATTEND_RECORD_BY_MONTH: String = "perform/attendance/flow/getUserAttendRecordByMonth"
    /**
     * Prefix form ending in a slash, unlike GET_USER_ATTEND_RECORD_BY_MONTH above it.
     */
    const val GET_USER_ATTEND_CLASSES: String = "perform/attendance/flow/getUserAttendClasses/"
    /**
     * Same string as GET_USER_INFO_DETAILS, the bare system/user/ prefix.
     */
    const val USER_POST: String = "system/user/"
    /**
     * A complete path under system/user, without a trailing slash.
     */
    const val USER_PRO_FILE: String = "system/user/profile"
    /**
     * The dept-side twin of ORDER_TOME. Only the production/dept versus production/instruction
     * parent differs.
     */
    const val ORDER_TOME_DEPT: String = "production/dept/order/tome"
    //根据erp路径从后台获取免登录路径
    const val GET_ERP_URL: String = "uniout/innerErp/getErpLoginUrl"
    //获取未读以及已读erp信息个数
    const val GET_ERP_NUM: String = "uniout/innerErp/getAuditNum"
    /**
     * Another production/paperInfo path, alongside PAPER_INFO_LIST and PAPER_INFO_SUBMIT.
     */
    const val DEPT_PAPER_COUNT_MAIN: String = "production/paperInfo/deptPaperCountMain"
    /**
     * Same string as DELETE_PAPER_DETAIL, the production/paperDetail/ prefix.
     */
    const val PAPER_DETAIL: String = "production/paperDetail/"
    /**
     * Under system/emailOpinionLikes, next to EMAIL_OPINION_LIKES_ADD.
     */
    const val LIKES_LIST: String = "system/emailOpinionLikes/emailOpinionLikesAllList"
    //添加点赞信息
    const val EMAIL_OPINION_LIKES_ADD: String = "system/emailOpinionLikes/emailOpinionLikesAdd"
    /**
     * Full list path. STATION_LIST_BY_ID and STATION_LIST_BY_BLOCK_ID share this parent.
     */
    const val STATION_LIST: String = "system/platf/basedata/station/list"
    const val COST_WORK_ALL_LIST_COUNT: String = "project/costWork/costWorkAllListCount"
    /**
     * The name says budget, but the path is the costPackage "AllListCount" query. It follows the
     * same pattern as COST_DEVICES_BUDGET and COST_MATERIAL_BUDGET.
     */
    const val COST_PACKAGE_BUDGET: String = "project/costPackage/costPackageAllListCount"
    const val COST_REIMBURSEMENT_BUDGET: String = "project/costReimbursement/costReimbursementAllListCount"
    //规划进度
    const val MASTER_PLAN_LIST: String = "project/masterPlan/masterPlanAllList"
    const val CHECK_IN_FILL: String = "project/summary/checkinfill"
    /**
     * Differs from PRO_LIST by the "YF" inserted into the final segment.
     */
    const val DEV_PRO: String = "project/masterBase/masterBaseYFList"
    /**
     * The final segment is "appJudgecount" with lower-case "count", and must be sent exactly so.
     */
    const val BUDGET_DATA: String = "project/masterBase/appJudgecount"
    //执行进度
    const val EXECUTE_SCHEDULE: String = "project/masterPlan/masterPlanAllListTree"
    //执行工时
    const val EXECUTE_WORK_USER: String = "project/summary/queryWorkListByProdId"
    //查询服务备件使用
    const val EXECUTE_MATERIAL: String = "project/summary/costStatistics"
    //查询已发生费用
    const val EXECUTE_QIJIAN: String = "project/summary/costStatistics"
    /**
     * The segment is "incomWork". Every incomWork constant uses that exact spelling, which differs
     * from the "incomeFill" parent next to it.
     */
    const val INCOME_WORK_ADD_BATCH: String = "project/incomWork/incomWorkAddBatch"
    /**
     * Income and outcome writes live under separate parents, project/incomeFill and
     * project/outcomeFill.
     */
    const val INCOME_FILL_ADD: String = "project/incomeFill/incomeFillAdd"
    const val OUTCOME_FILL_ADD: String = "project/outcomeFill/outcomeFillAdd"
    //提交意见
    const val ADD_COMMENT: String = "system/emailOpinionComments/emailOpinionCommentsAdd"
    /**
     * A count-style query under project/summary.
     */
    const val SUMMARY_COUNT_LIST: String = "project/summary/summaryCountList"
    /**
     * Identical to USER_POST.
     */
    const val GET_USER_INFO_DETAILS: String = "system/user/"
    /**
     * Shares ai/checkFile with CHECK_FILE_ALL_LIST.
     */
    const val AI_ANA_FILE: String = "ai/checkFile/sendAiFileMessage"
    //检查单新建
    const val CHECK_BILL_ADD_EXTEND: String = "project/checkBill/checkBillAddExtend"
    /**
     * Under project/checkBillDetail, a sibling parent of the project/checkBill paths.
     */
    const val CHECK_EXTEND_BILL_DETAILS_RECORD: String = "project/checkBillDetail/checkBillDetailAllList"
    const val CHECK_BILL_LIST: String = "project/checkBill/checkBillList"
    /**
     * Same string as CHECK_BILL_DETAILS. Both are the project/checkBill/ prefix.
     */
    const val CHECK_BILL_DELETE: String = "project/checkBill/"
    const val CHECK_BILL_DETAILS: String = "project/checkBill/"
    /**
     * Trailing slash, so the appended value becomes the segment after "extendBill".
     */
    const val EXTEND_BILL: String = "project/checkBill/extendBill/"
    /**
     * Submit and draft are two separate endpoints, distinguished only by their final segment.
     */
    const val CHECK_BILL_SUBMIT: String = "project/checkBill/checkBillSubmit"
    const val CHECK_BILL_DRAFT: String = "project/checkBill/checkBillDraft"
    const val COST_DEVICES_LIST: String = "project/costDevices/costDevicesList"
    const val CONFIG_SUPPLIERS_ALL_LIST: String = "project/configSuppliers/configSuppliersAllList"
    //材料设备明细
    const val COST_MATERIAL_LIST: String = "project/costMaterials/costMaterialsList"
    //开单信息
    const val QUERY_INVOICE_DETAILS_LIST: String = "project/masterPlanExecDetail/queryInvoiceDetailList"
    //提交开单
    const val ADD_INVOICE: String = "project/masterPlanExec/masterPlanExecSubmitInvoice"
    //开单明细
    const val QUERY_INVOICE_LIST: String = "project/masterPlanExec/queryInvoiceList"
    //材料设备明细
    const val INCOME_DEVICES_LIST: String = "project/incomeDevices/incomeDevicesList"
    //已收款
    const val QUERY_INVOICE_DETAILS_INCOME_LIST: String = "project/masterPlanExecIncome/queryInvoiceDetailIncomeList"
    //已经结算、未结算以及记录
    const val QUERY_SETTLEMENT_DETAILS_LIST: String = "project/masterPlanExecDetail/querySettlementDetailList"
    //提交结算
    const val SUBMIT_SETTLEMENT: String = "project/masterPlanExec/masterPlanExecSubmitSettlement"
    //已结算
    const val QUERY_SETTLEMENT_INCOME_LIST: String = "project/masterPlanExecIncome/querySettlementIncomeList"
    /**
     * Under project/costConfigMaterial, a different parent from COST_MATERIAL_LIST's
     * project/costMaterials.
     */
    const val COST_CONFIG_MATERIAL_LIST: String = "project/costConfigMaterial/costConfigMaterialList"
    //执行预算（计划开销）
    const val INCOME_BUDGET: String = "project/incomeOutput/incomeOutputList"
    //本月收入
    const val INCOME_FILL_LAST: String = "project/incomeFill/incomeFillLast"
    //累计收入
    const val ACCUNULATED_INCOME: String = "project/incomeFill/accumulatedIncome"
    //历史执行
    const val INCOME_RECORD_LIST: String = "project/incomeFill/incomeFillList"
    //总执行预算预计（总计划开销）
    const val ALL_INCOME_BUDGET: String = "project/incomeOutput/incomeOutputAllMoney"
    /**
     * Shares project/incomWork with ACCUMULATED_HOURS and the man-hour paths.
     */
    const val INCOME_WORK_LAST: String = "project/incomWork/incomWorkLast"
    const val ACCUMULATED_HOURS: String = "project/incomWork/accumulatedHours"
    const val MY_FILLING_CALENDAR: String = "project/summary/myFillingCalendar"
    /**
     * Exactly MY_FILLING_CALENDAR plus "/dev".
     */
    const val MY_FILLING_CALENDAR_DEV: String = "project/summary/myFillingCalendar/dev"
    //批量开启流程
    const val BATCH_START_PROCESS: String = "project/summary/batchStartProcess"
    //重新开流程
    const val RE_BATCH_START_PROCESS: String = "project/summary/reBatchStartProcess"
    //关闭流程
    const val BATCH_COMPLETE: String = "workflow/task/batchComplete"
    /**
     * CATEGORY_LIST_ALL differs only by "listAll" in place of "list".
     */
    const val CATEGORY_LIST: String = "workflow/category/list"
    /**
     * Shares the masterBase parent with FIND_CAN_FILL_PROJECT.
     */
    const val FIND_BY_USER_JOIN: String = "project/masterBase/findByUserJoin"
    /**
     * The final segment mixes case as "outPutStatistics".
     */
    const val OUTPUT_STATISTICS: String = "project/summary/outPutStatistics"
    //获取综合填报的最后一条数据
    const val APP_FILL_WORK_LAST: String = "project/incomWork/appFillWorkLast"
    //查询风险处置
    const val DANGER_LIST: String = "project/danger/dangerList"
    /**
     * Another incomWork path, spelled as that parent is everywhere in this object.
     */
    const val CONFIRM_LIST: String = "project/incomWork/confirmList"
    const val FIND_CAN_FILL_PROJECT: String = "project/masterBase/findCanFillProject"
    /**
     * Duplicate of FILE_LIST.
     */
    const val FILES_LIST: String = "project/files/filesList"
    /**
     * USE_TIME_DETAILS extends this final segment with "subsystem".
     */
    const val QUERY_USE_TIME: String = "system/user/queryusetime"
    /**
     * SECURITY_CERTIFICATE_USER_DATA is the per-user counterpart under the same parent.
     */
    const val SECURITY_CERTIFICATE_CHART: String = "project/securityTypeCertificate/querySecurityTypeCertificateTotalChart"
    const val SECURITY_CERTIFICATE_USER_DATA: String = "project/securityTypeCertificate/securityTypeCertificateAnalysis"
    /**
     * Outcome counterpart of ACCUNULATED_INCOME. The income path lives under project/incomeFill.
     */
    const val ACCUMULATED_OUTCOME: String = "project/outcomeFill/accumulatedOutcome"
    /**
     * Shares production/location with UPLOAD_LAT_LNG.
     */
    const val FIND_STATION_BY_LOC: String = "production/location/findStationByLocation"
    //上传坐标信息
    const val UPLOAD_LAT_LNG: String = "production/location/doUp"
    /**
     * Shares project/sureInfo with SURE_DETAILS, SURE_INFO_LIST and SURE_INFO_OK_BATCH.
     */
    const val SURE_INFO_DETAILS_BY_INFO_ID: String = "project/sureInfo/sureDetailByInfoId"
    const val SAVE_SIGN_INFO: String = "project/masterPlanExec/insertSignByBo"
    /**
     * Ends in a slash, so the value appended to it becomes the segment after "querySignById".
     */
    const val QUERY_EXE_SIGN_INFO: String = "project/masterPlanExec/querySignById/"
    /**
     * Same string as PAPER_DETAIL.
     */
    const val DELETE_PAPER_DETAIL: String = "production/paperDetail/"
    const val SUBMIT_SIGN_INFO: String = "project/masterPlanExec/masterPlanExecSubmitSign"
    const val QUERY_SIGN_INFO: String = "project/masterPlanExec/querySignList"
    /**
     * Most instruction-order actions have a dept twin in which "production/instruction/order"
     * becomes "production/dept/order" and the name gains _DEPT. FUZE_ORDER and ORDER_LIST are dept
     * paths without that suffix.
     */
    const val ACCEPT_ORDER: String = "production/instruction/order/acceptance"
    const val REFUSE_ORDER: String = "production/instruction/order/refuse"
    const val ALL_ORDER: String = "production/instruction/order/chat"
    /**
     * Parent of the public-order paths, which this object groups under
     * production/instruction/public.
     */
    const val PUBLIC_LIST: String = "production/instruction/public/list"
    const val APPROVAL_ORDER: String = "production/instruction/order/approval"
    const val FAILS_ORDER: String = "production/instruction/order/fails"
    const val ACCEPT_ORDER_DEPT: String = "production/dept/order/acceptance"
    const val REFUSE_ORDER_DEPT: String = "production/dept/order/refuse"
    const val ALL_ORDER_DEPT: String = "production/dept/order/chat"
    const val ANNOTATION_ORDER: String = "production/instruction/order/annotation"
    const val ANNOTATION_ORDER_DEPT: String = "production/dept/order/annotation"
    const val APPEND_ORDER: String = "production/instruction/order/append"
    const val TRANSFER_ORDER: String = "production/instruction/order/transfer"
    const val TERMINATE_ORDER: String = "production/instruction/order/termination"
    const val COMPLETE_ORDER: String = "production/instruction/order/submit"
    const val APPEND_ORDER_DEPT: String = "production/dept/order/append"
    const val TRANSFER_ORDER_DEPT: String = "production/dept/order/transfer"
    const val TERMINATE_ORDER_DEPT: String = "production/dept/order/termination"
    const val COMPLETE_ORDER_DEPT: String = "production/dept/order/submit"
    const val ORDER_COPY_ME: String = "production/instruction/order/copyMe"
    const val ORDER_TOME: String = "production/instruction/order/tome"
    const val ORDER_FROM_ME: String = "production/instruction/order/fromMe"
    /**
     * Its dept twin is FUZE_ORDER, not a _DEPT name.
     */
    const val FUZE_ORDER_INSTRUCTION: String = "production/instruction/order/myResponsibleList"
    const val ORDER_COPY_ME_DEPT: String = "production/dept/order/copyMe"
    /**
     * A dept path despite its name. The instruction-side list is BUSINESS_ORDER_LIST.
     */
    const val ORDER_LIST: String = "production/dept/order/list"
    const val ORDER_FROM_ME_DEPT: String = "production/dept/order/fromMe"
    const val FUZE_ORDER: String = "production/dept/order/myResponsibleList"
    /**
     * Base of instruction orders. ORDER_DETAILS_BY_ID is this string with a trailing slash.
     */
    const val CREATE_ORDER: String = "production/instruction/order"
    /**
     * Under monitor/platf/common, separate from the platf/common and system/common parents used
     * elsewhere.
     */
    const val GET_LOCAL_TIME: String = "monitor/platf/common/getlocaltime"
    const val GET_UNREAD_MESSAGE: String = "perform/ann/annunciate/getUnReadMessageVo"
    /**
     * Its final segment is fixed inside the string. Unlike a value appended to ANN_DETAILS, it
     * cannot vary per call.
     */
    const val ANN_ALL_READ: String = "perform/ann/annunciate/allRead/1"
    const val ALL_ANN_LIST: String = "perform/ann/annunciate/list"
    /**
     * One of five perform/ann/annunciate paths, along with the read, list and detail calls.
     */
    const val ANN_UNREAD_COUNT: String = "perform/ann/annunciate/getUnReadCount"
    const val ALL_ANN: String = "perform/ann/annunciate/allAnn"
    const val ANN_DETAILS: String = "perform/ann/annunciate/"
    /**
     * Shares its parent with TASK_USER_RATER_LIST. The final segment ends in "GG".
     */
    const val ORG_SCORE_NUM: String = "perform/taskUserRaters/taskUserRatersListGG"
    const val MEETING_LIST: String = "project/meeting/list"
    const val WELL_LIST: String = "system/platf/basedata/well/list"
    /**
     * BOARD_TASK_DETAILS and BOARD_TASK_DELETE are both perform/boardTask/, the prefix of this
     * path.
     */
    const val BOARD_TASK_LIST: String = "perform/boardTask/taskList"
    const val BOARD_TASK_EDIT: String = "perform/boardTask/taskEdit"
    /**
     * Same string as BOARD_TASK_DELETE.
     */
    const val BOARD_TASK_DETAILS: String = "perform/boardTask/"
    const val QUALITY_EXCEPTION_LIST: String = "production/qualityexception/list"
    /**
     * Same string as DELETE_QUALITY. ADD_QUALITY_EXCEPTION is the same parent without the trailing
     * slash.
     */
    const val QUALITY_EXCEPTION_DETAILS: String = "production/qualityexception/"
    const val ADD_QUALITY_EXCEPTION: String = "production/qualityexception"
    /**
     * Shares monitor/datasync/config with CLEAR_DIRTY_DATA.
     */
    const val CHART_HISTORY_DATA: String = "monitor/datasync/config/query"
    const val ALL_LIST_BY_DATE: String = "perform/userOrder/allListByDate"
    /**
     * Another group path, equal to CREATE_GROUP plus "/dissolve".
     */
    const val DIS_SOLVE: String = "production/group/dissolve"
    const val CREATE_ORDER_DEPT: String = "production/dept/order"
    /**
     * Same string as ORDER_OVER_TIMES.
     */
    const val PUBLIC_ORDER_DETAIL_LIST_OVER_TIME: String = "production/instruction/public/queryPublicOrderDetailListByOverTime"
    /**
     * Same string as GET_INFO.
     */
    const val CHAT_DETAILS: String = "production/chat/getInfo"
    /**
     * Uses "newindex". WELLS_STATICS is the same tail under "index".
     */
    const val NEW_INDEX_HOME: String = "monitor/newindex/query/list"
    const val COUNT_MY_RESPONSIBLE: String = "production/instruction/public/countMyResponsible"
    const val COUNT_WAIT_ME_ORDER: String = "production/instruction/order/countWaitMe"
    const val COUNT_WAIT_ME: String = "production/instruction/public/countWaitMe"
    const val COUNT_ALL_WAIT_ME: String = "production/instruction/public/countAllWaitMe"
    /**
     * Differs from LOAD_USER_STATIONS only by "Scope" at the end.
     */
    const val GRANT_BLOCK: String = "system/user/userStationsScope"
    /**
     * The final segment "listCurWells" also appears in QUERY_SEARCH_HISTORY_DATA, but under
     * platf/common rather than system/common.
     */
    const val QUERY_LIST_CUR_WELLS_NEW: String = "system/common/listCurWells"
    const val MY_RESPONSIBLE_LIST: String = "production/instruction/public/myResponsibleList"
    const val COUNT_WAIT_ME_DEPT: String = "production/dept/order/countWaitMe"
    /**
     * Instruction, public and dept forms of waitMe are three separate endpoints.
     */
    const val ORDER_WAIT_ME: String = "production/instruction/order/waitMe"
    const val ORDER_WAIT_ME_PUBLIC: String = "production/instruction/public/waitMe"
    const val ORDER_WAIT_ME_DEPT: String = "production/dept/order/waitMe"
    /**
     * Distinct from QUERY_REAL_TIME_DATA, which uses "newindex" and "appcurdata", and from
     * CHART_REAL_TIME_DATA.
     */
    const val REAL_TIME_DATA: String = "monitor/index/query/curdata"
    const val ALL_WAIT_ME_ORDER: String = "production/instruction/public/allWaitMeOrder"
    const val USER_AREAS: String = "perform/attendance/groupArea/userAreas"
    /**
     * One of the project/masterBase overview queries that run through
     * MASTER_PLAN_STATISTICS_BY_PROJECT_ID.
     */
    const val MASTER_OVERVIEW: String = "project/masterBase/masterOverview"
    const val MASTER_CUSTOMER: String = "project/masterBase/masterCustomer"
    const val MASTER_PLAN_STATISTICS: String = "project/masterBase/masterPlanStatistics"
    const val MASTER_FULL_LIST_EXECUTE: String = "project/masterBase/masterFullListExecute"
    const val MASTER_PLAN_STATISTICS_LEADER: String = "project/masterBase/masterPlanStatisticsLeader"
    const val MASTER_PLAN_STATISTICS_LIST: String = "project/masterBase/masterPlanStatisticsList"
    const val MASTER_PLAN_STATISTICS_BY_PROJECT_ID: String = "project/masterBase/masterPlanStatisticsByProjectId"
    /**
     * Equals QUERY_USE_TIME with "subsystem" added to the last segment.
     */
    const val USE_TIME_DETAILS: String = "system/user/queryusetimesubsystem"
    const val SYSTEM_LOGIN_TOTAL_CHART: String = "system/logininfor/queryLogininforTotalChart"
    const val DOC_ALARM_CHART: String = "system/operationRecordAlarm/queryOperationRecordTotalChart"
    const val DOC_ALARM_USER_DATA: String = "system/operationRecordAlarm/operationRecordList"
    /**
     * Under workflow/task, like BATCH_COMPLETE and ZHONG_ZHI_FLOW. The listing paths instead use
     * workflow/process.
     */
    const val REVOKE_PROCESS: String = "workflow/task/revokeProcess"
    const val STOP_PROCESS: String = "workflow/task/stopProcess"
    const val OWN_LIST: String = "workflow/process/ownList"
    const val TO_DO_LIST: String = "workflow/process/todoList"
    /**
     * Trailing slash, so the appended value becomes the segment after "instance".
     */
    const val DELETE_PROCESS: String = "workflow/process/instance/"
    const val ZHONG_ZHI_FLOW: String = "workflow/task/reject"
    const val COPY_LIST: String = "workflow/process/copyList"
    const val FINISHED_LIST: String = "workflow/process/finishedList"
    /**
     * Begins directly with platf/common, without a system/ or monitor/ parent.
     */
    const val SESSION_EXIST: String = "platf/common/sessionExist"
    const val QUERY_HISTORY_EVENT: String = "monitor/index/events"
    const val COUNT_WAIT_RATER: String = "perform/taskUserRaters/countWaitRater"
    /**
     * Shares monitor/alarms/manage with QUERY_NEW_WARNING and CLEAR_ALARM.
     */
    const val SET_ALARM_STATUS: String = "monitor/alarms/manage/setalarmstatus"
    const val QUERY_NEW_WARNING: String = "monitor/alarms/manage/list"
    const val QUERY_PUBLIC_ORDER_DETAILS_LIST: String = "production/instruction/public/queryPublicOrderDetailList"
    const val CUR_STATION_PRESS: String = "monitor/index/query/curstationpress"
    /**
     * The only alarm path ending in a slash. The value appended to it becomes its last segment.
     */
    const val CLEAR_ALARM: String = "monitor/alarms/manage/update/clearalarm/"
    const val ORDER_OVER_TIMES_CHART: String = "production/instruction/public/queryPublicOrderForOverTimeTotalChart"
    /**
     * Duplicate of PUBLIC_ORDER_DETAIL_LIST_OVER_TIME.
     */
    const val ORDER_OVER_TIMES: String = "production/instruction/public/queryPublicOrderDetailListByOverTime"
    /**
     * Chart path. ORDER_TIME_OUT_USER_DATA is its list counterpart.
     */
    const val ORDER_TIME_OUT_CHART: String = "production/instruction/public/queryPublicOrderForHasOverFinishTotalChart"
    const val ORDER_TIME_OUT_USER_DATA: String = "production/instruction/public/queryPublicOrderDetailListByHasOverFinish"
    const val INDEX_COUNT_CHART: String = "monitor/index/query/indexcountchart"
    const val COUNT_BLOCK_DATA: String = "monitor/index/query/countblockdata"
    const val QUERY_REMARK: String = "monitor/remark/config/list"
    /**
     * Same string as STATION_LIST_BY_BLOCK_ID.
     */
    const val STATION_LIST_BY_ID: String = "system/platf/basedata/station/stationListByBlockId"
    /**
     * Base of the remark paths. QUERY_REMARK adds "/list", and DELETE_REMARK is this string plus a
     * slash.
     */
    const val SAVE_REMARK: String = "monitor/remark/config"
    const val DELETE_REMARK: String = "monitor/remark/config/"
    const val EDIT_TEMPLATE: String = "production/instruction/template/config"
    const val ORDER_SEARCH: String = "production/instruction/template/config/list"
    /**
     * Prefix form. ORDER_OPERATION_LIST_DEPT is the dept twin with the same trailing slash.
     */
    const val ORDER_OPERATION_LIST: String = "production/instruction/order/operation/"
    const val ORDER_OPERATION_LIST_DEPT: String = "production/dept/order/operation/"
    const val STATION_LIST_BY_BLOCK_ID: String = "system/platf/basedata/station/stationListByBlockId"
    /**
     * Shares monitor/config/stationparamconf with QUERY_CONTROL_LOG, SYNC_PARAM and SET_VALUE.
     */
    const val QUERY_PARAM_CONTROL_LIST: String = "monitor/config/stationparamconf/list"
    const val QUERY_CONTROL_LOG: String = "monitor/config/stationparamconf/querylog"
    const val SYNC_PARAM: String = "monitor/config/stationparamconf/paramsync"
    /**
     * Segment "setvalue" is lower case, while RTU_SET_VALUE uses "setValue". Paths are
     * case-sensitive, so the two are not interchangeable.
     */
    const val SET_VALUE: String = "monitor/config/stationparamconf/setvalue"
    const val QUERY_LINE_INFO: String = "monitor/line/config/list"
    const val CHART_REAL_TIME_DATA: String = "monitor/index/realtimeData"
    const val CHART_CONF: String = "system/platf/basedata/chartsconf/list"
    /**
     * The name mentions history, but the path is platf/common/listCurWells.
     */
    const val QUERY_SEARCH_HISTORY_DATA: String = "platf/common/listCurWells"
    const val QUERY_WARNING_HISTORY: String = "monitor/query/alarm/list"
    const val RTU_DEVICE_LIST: String = "monitor/config/rtudevice/list"
    /**
     * Prefix form of the rtudevice parent shared with the list, set and statistics paths.
     */
    const val RTU_DEVICE_DETAILS: String = "monitor/config/rtudevice/"
    const val RTU_SET_VALUE: String = "monitor/config/rtudevice/setValue"
    const val RTU_DEVICE_STATISTICS: String = "monitor/config/rtudevice/statistics"
    const val QUERY_EVENT_WARNING_NUMBER: String = "monitor/events/query/num"
    const val EVENT_LIST: String = "monitor/events/query/list"
    /**
     * The segment "realtimeDataChart" differs from CHART_REAL_TIME_DATA's "realtimeData".
     */
    const val PARAMS_CODE_QUERY: String = "monitor/realtimeDataChart/dataList"
    const val TECH_PARAMS: String = "monitor/data/query/datacodelist"
    /**
     * ADD_PARAMS_MEMORY swaps the final "query" for "add" under the same parent.
     */
    const val PARAMS_MEMORY: String = "monitor/platf/common/message/query"
    const val ADD_PARAMS_MEMORY: String = "monitor/platf/common/message/add"
    /**
     * Ends in a slash, so the appended dictionary type forms the last path segment.
     */
    const val QUERY_DICT: String = "system/dict/data/type/"
    const val QUERY_TECH_TAG: String = "platf/platfconfig/syscode/dictlist"
    const val WELL_CODE_EDIT: String = "monitor/editdata/wellcode/edit"
    /**
     * EQUIPMENT_CONFIG_DEL and EQUIPMENT_CONFIG_EDIT replace only the final "list".
     */
    const val WELL_EQUIPMENT_CONFIG_LIST: String = "system/platf/basedata/wellequipmentconfig/list"
    const val EQUIPMENT_CONFIG_DEL: String = "system/platf/basedata/wellequipmentconfig/del"
    const val EQUIPMENT_CONFIG_EDIT: String = "system/platf/basedata/wellequipmentconfig/edit"
    /**
     * Uses "index". NEW_INDEX_HOME has the same tail under "newindex".
     */
    const val WELLS_STATICS: String = "monitor/index/query/list"
    const val QUERY_ALL_STATIONS: String = "system/platf/common/listAllStations"
    const val QUERY_SYSTEM_PARAM_CODE: String = "monitor/newindex/config/querychecked"
    const val QUERY_DIFFER: String = "monitor/data/query/querydiffer"
    const val UPDATE_PROGRESS: String = "perform/taskApplyDetail/updateProgress"
    const val DEPT_TREE_FOR_PROJECT: String = "system/dept/deptTreeForProject"
    /**
     * Under the doubled perform/perform parent, like OUT_RECORD.
     */
    const val TRIP_RECORD: String = "perform/perform/tripRecord/allList"
    const val MY_APPEAL_LIST: String = "production/complaints/records/myAppealList"
    const val MY_COMPLAINT_LIST: String = "production/complaints/records/myComplaintsList"
    /**
     * Appeal and complaint detail paths both end in a slash, ready for an appended segment.
     */
    const val APPEAL_INFO_DETAILS: String = "production/complaints/records/appeal/"
    const val COMPLAINT_INFO_DETAILS: String = "production/complaints/records/complaints/"
    const val ADD_APPEAL: String = "production/complaints/records/addAppeal"
    const val ADD_COMPLAINTS: String = "production/complaints/records/addComplaints"
    const val APPEAL_EDIT: String = "production/complaints/records/appealEdit"
    const val COMPLAINT_EDIT: String = "production/complaints/records/complaintsEdit"
    const val COMPLAINT_LIST: String = "production/complaints/records/complaintsList"
    const val APPEAL_LIST: String = "production/complaints/records/appealList"
    /**
     * The parent segment is "cheftyasset", shared with QUERY_ALL_NUM. IS_CREATE_OVERHAUL and
     * QUERY_WAIT_ING use "heftyasset".
     */
    const val ASSET_INFO_LIST: String = "supplies/cheftyasset/config/assetinfo/list"
    const val CHAT_MEMBER_AND_LEADER: String = "production/instruction/public/chatMemberAndLeader"
    const val MEETING_CANCEL: String = "project/meeting/cancel"
    const val GET_USER_DATA_SOURCE: String = "system/platf/userdatasource/getUserDataSource"
    const val MEETING_START: String = "project/meeting/start"
    const val MEETING_STOP: String = "project/meeting/stop"
    /**
     * Prefix form. The meeting-specific value follows the trailing slash.
     */
    const val COUNT_MEETING_MEMBER: String = "project/meeting/countMeetingMember/"
    const val MY_MEETING_DETAILS: String = "project/meeting/myMeeting/"
    const val LOG_LIST: String = "project/logs/logsList"
    const val MY_MEETING_LIST: String = "project/meeting/myMeetingList"
    const val MEETING_END: String = "project/meeting/end"
    /**
     * Sign and leave sit under project/participants, not project/meeting.
     */
    const val MEETING_SIGN: String = "project/participants/sign"
    const val MEETING_LEAVE: String = "project/participants/leave"
    const val SURE_DETAILS: String = "project/sureInfo/sureDetail"
    const val SURE_DETAIL_BATCH_BY_PROJECT_IDS: String = "project/sureInfo/sureDetailBatchByProjectIds"
    const val MY_WAIT_MEETING_COUNT: String = "project/meeting/myWaitMeetingCount"
    const val SURE_INFO_LIST: String = "project/sureInfo/sureInfoList"
    /**
     * Same string as FILL_RECORD_DETAILS.
     */
    const val SURE_INFO_FILL_DETAILS: String = "project/summary/queryListByMainId"
    const val SURE_INFO_OK_BATCH: String = "project/sureInfo/sureInfoOKBatch"
    /**
     * Return flow: list, detail list and submit sit under masterPlanExec and masterPlanExecDetail.
     */
    const val RETURN_LIST: String = "project/masterPlanExec/queryReturnList"
    const val QUERY_RETURN_DETAIL_LIST: String = "project/masterPlanExecDetail/queryReturnDetailList"
    const val ADD_RETURN: String = "project/masterPlanExec/masterPlanExecSubmitReturn"
    const val USE_APP_SYSTEM: String = "system/user/useappsystem"
    const val TODAY_MAN_HOUR_TOTAL: String = "project/incomWork/incomWorkToday"
    const val MAN_HOUR_CONFIRM: String = "project/incomWork/incomWorkConfirm"
    const val MAN_HOUR_RECORD_LIST: String = "project/incomWork/incomWorkList"
    const val BOARD_TASK_ADD: String = "perform/boardTask/taskAdd"
    const val BOARD_TASK_SUBMIT: String = "perform/boardTask/taskSubmit"
    /**
     * Trailing slash, as in BOARD_TASK_TERMINATE. The appended value follows the action word.
     */
    const val BOARD_TASK_REC: String = "perform/boardTask/taskRec/"
    const val BOARD_TASK_TERMINATE: String = "perform/boardTask/taskTermination/"
    const val BOARD_TASK_DELETE: String = "perform/boardTask/"
    const val BOARD_TASK_CHECK: String = "perform/boardTask/taskCheck"
    const val UPLOAD_FILE: String = "resource/oss/upload"
    /**
     * Both QR-login paths share auth/qrCodelogin with a lower-case "l".
     */
    const val LOGIN_PC_SCAN: String = "auth/qrCodelogin/scan"
    const val CONFIRM_LOGIN_PC: String = "auth/qrCodelogin/confirm"
    const val ACCOUNT_SUBJECT_LIST: String = "system/accountSubject/accountSubjectList"
    const val ADD_EMAIL: String = "system/email/emailAdd"
    const val APPROVAL_ORDER_DEPT: String = "production/dept/order/approval"
    const val APP_EXECUTE_COUNT: String = "project/summary/appexecutecount"
    /**
     * Same string as EXECUTE_MATERIAL and EXECUTE_QIJIAN, all "project/summary/costStatistics".
     */
    const val ASSET_DEPRE: String = "project/summary/costStatistics"
    const val ATTEND_EXCEPTION_CHART: String = "perform/attendance/flow/queryAttendExceptionCountChart"
    const val ATTEND_EXCEPTION_USER_DATA: String = "perform/attendance/flow/queryAttendUserData"
    const val BATCH_INSERT: String = "project/summary/batchInsert"
    const val BLOCK_LIST: String = "system/platf/basedata/block/list"
    const val BUSINESS_ORDER_LIST: String = "production/instruction/order/list"
    const val CATEGORY_LIST_ALL: String = "workflow/category/listAll"
    const val CHECKER_LIST_2: String = "system/user/list2"
    const val CHECK_FILE_ALL_LIST: String = "ai/checkFile/checkFileAllListPost"
    const val CLEAR_DIRTY_DATA: String = "monitor/datasync/config/editWellDirtyData"
    /**
     * COMPLETE_QUALITY and QUALITY_TRANSFER use the same production/qualityexception/operate
     * parent.
     */
    const val CLOSE_QUALITY: String = "production/qualityexception/operate/close"
    const val COMMENT_LIST: String = "system/emailOpinionComments/emailOpinionCommentsList"
    const val COMPANYS_DEPT_TREE: String = "system/dept/getAllCompanyInfo"
    const val COMPLETE_QUALITY: String = "production/qualityexception/operate/complete"
    const val COST_DEVICES_BUDGET: String = "project/costDevices/costDevicesAllListCount"
    const val COST_MATERIAL_BUDGET: String = "project/costMaterials/costMaterialsAllListCount"
    const val DAILY_ANNOTATION_NUM_CHART: String = "production/paperRecord/queryMarkPaperInfoTotalChart"
    /**
     * Same string as PAPER_NOT_PASS_USER_DATA.
     */
    const val DAILY_ANNOTATION_NUM_USER_DATA: String = "production/paperRecord/paperRecordListGG"
    const val DELETE_COMMENT: String = "system/emailOpinionComments/removeOne/"
    /**
     * Same string as EMAIL_DETAILS.
     */
    const val DELETE_EMAIL: String = "system/email/"
    const val DELETE_PAPER: String = "production/paperInfo/"
    const val DELETE_QUALITY: String = "production/qualityexception/"
    const val EMAIL_ALL_LIST: String = "system/email/emailAllList"
    const val EMAIL_DETAILS: String = "system/email/"
    const val EMAIL_LIST: String = "system/email/emailList"
    const val FAILS_ORDER_DEPT: String = "production/dept/order/fails"
    const val GET_INCOME_FILL_BY_SETTLEMENT: String = "project/masterPlanExec/getIncomeFillBySettlementId/"
    const val GROUP_FEEDBACK_CHART: String = "perform/taskFeedback/queryFeedBackforGroupTotalChart"
    const val GROUP_FEED_BACK: String = "perform/taskFeedback/taskFeedbackDeptList"
    const val IS_CAN_FILL_DAILY_PAPER: String = "production/paperInfo/isCanFillDailyPaper"
    /**
     * Starts with supplies/heftyasset. QUERY_WAIT_ING omits the supplies segment.
     */
    const val IS_CREATE_OVERHAUL: String = "supplies/heftyasset/task/overhaul/isCreateOverhaul/"
    const val LOAD_USER_STATIONS: String = "system/user/userStations"
    const val LOGIN_FOR_LIST: String = "system/logininfor/list"
    const val MEAL_NUM_CHART: String = "perform/dataWarehouseStatisticPublicRecord/queryUserMealForTotalChart"
    const val MEETING_DELAY: String = "project/meeting/delay"
    const val MEMBERS_IN_CHAT_ADD_TIME: String = "production/chat/membersInChatAddTime"
    const val MEMBERS_IN_CHAT_QUERY_TREE: String = "production/chat/membersInChatQueryTree"
    const val MENU_PREVIEW: String = "perform/menuPreview/list"
    const val OPERATION_RECORD_ADD: String = "system/operationRecord/operationRecordAdd"
    const val OPERATION_RECORD_LIST: String = "system/operationRecord/operationRecordList"
    const val OPERATION_RECORD_TOTAL_CHART: String = "system/operationRecord/queryOperationRecordTotalChart"
    const val ORDER_DETAILS_BY_ID: String = "production/instruction/order/"
    const val ORDER_DETAILS_BY_ID_DEPT: String = "production/dept/order/"
    /**
     * Prefix form under production/instruction/order/location.
     */
    const val ORDER_LOCATION_POLY_LINE: String = "production/instruction/order/location/"
    const val OUTCOME_FILL_LAST: String = "project/outcomeFill/outcomeFillLast"
    const val OUTCOME_FILL_LIST: String = "project/outcomeFill/outcomeFillList"
    const val PAPER_DETAIL_EDIT: String = "production/paperDetail/paperDetailEdit"
    const val PAPER_DETAIL_LEADER_COMMENT: String = "production/paperDetail/paperDetailLeaderComment"
    const val PAPER_DETAIL_OPERATE: String = "production/paperDetail/paperDetailOperate"
    const val PAPER_DETAIL_RECORD_LIST: String = "production/paperDetailRecord/paperDetailRecordList"
    const val PAPER_INFO_IS_QUALIFIED: String = "production/paperInfo/paperInfoIsQualified"
    const val PAPER_INFO_LIST: String = "production/paperInfo/paperInfoList"
    /**
     * Same string as PAPER_INFO_LIST.
     */
    const val PAPER_INFO_NUMS: String = "production/paperInfo/paperInfoList"
    const val PAPER_INFO_SUBMIT: String = "production/paperInfo/paperInfoSubmit"
    const val PAPER_INFO_TOTAL_CHART: String = "production/paperRecord/queryPaperInfoTotalChart"
    const val PAPER_INFO_WITHDRAW: String = "production/paperInfo/paperInfoWithdraw"
    const val PAPER_NOT_PASS_CHART: String = "production/paperRecord/queryEvaluationPaperInfoTotalChart"
    const val PAPER_NOT_PASS_USER_DATA: String = "production/paperRecord/paperRecordListGG"
    const val PERFORM_ANNOTATION_NUMS_CHART: String = "production/instruction/public/queryMarkJxInfoTotalChart"
    const val PERFORM_ANNOTATION_NUM_USER_DATA: String = "production/instruction/public/queryMarkJxInfoList"
    const val PERFORM_WAIT_INFO: String = "perform/taskApplyDetail/performwaitinfo"
    const val PERSONAL_FEEDBACK_CHART: String = "perform/taskFeedback/queryFeedBackforUserTotalChart"
    const val PERSONAL_FEED_BACK: String = "perform/taskFeedback/taskFeedbackUserList"
    const val PLAN_APPROVE: String = "perform/task/taskPlan/list"
    /**
     * Prefix form. PLAN_APPROVE is the same parent with "list".
     */
    const val PLAN_DETAILS: String = "perform/task/taskPlan/"
    const val PROCESS_LIST: String = "workflow/process/list"
    const val QUALITY_TRANSFER: String = "production/qualityexception/operate/transfer"
    const val QUERY_ALL_NUM: String = "supplies/cheftyasset/config/assetinfo/queryAllNum"
    const val QUERY_ASSET_CODE_AND_NAME: String = "production/instruction/order/queryAssetCodeAndName"
    const val QUERY_LOGIN_INFO_TOTAL: String = "system/logininfor/queryLogininforTotal"
    const val QUERY_ORDER_OVER_TIME_CHART: String = "production/instruction/public/queryPublicOrderForValidTimeTotalChart"
    const val QUERY_REAL_TIME_DATA: String = "monitor/newindex/query/appcurdata"
    const val QUERY_SETTLEMENT_INFO: String = "project/masterPlanExec/querySettlementList"
    const val QUERY_USE_TIME_CHART: String = "system/logininfor/queryUseTimeDeptTotalChart"
    /**
     * Begins with heftyasset directly, without supplies.
     */
    const val QUERY_WAIT_ING: String = "heftyasset/task/recevetypechange/querywaiting"
    const val RECEIVE_ORDER: String = "production/instruction/order/receive"
    const val RECEIVE_ORDER_DEPT: String = "production/dept/order/receive"
    const val RESET_ANDROID: String = "system/user/resetandroid"
    const val SELECT_INCOME_FILL_IN_PROJECT: String = "project/incomeFill/selectIncomeFillInProject"
    const val STATION_INFO_LIST: String = "project/stationInfo/stationInfoAllList"
    const val UPLOAD_VIDEO: String = "resource/oss/uploadVideo"
    /**
     * Plain list. The list2 form is ALL_USER_LIST.
     */
    const val USER_LIST: String = "system/user/list"
    /**
     * Prefix form. WELL_LIST is this parent with "list".
     */
    const val WELL_QUERY: String = "system/platf/basedata/well/"
    /**
     * The last three constants use lower camel case names. Callers must use those exact
     * identifiers.
     */
    const val countSjy009Source: String = "production/instruction/public/countSjy009Source"
    const val countUserFinishTemporaryOrderNum: String = "production/instruction/public/countUserFinishTemporaryOrderNum"
    /**
     * Under production/chat, like the other chat paths.
     */
    const val fanYi: String = "production/chat/msgTransList"
}
