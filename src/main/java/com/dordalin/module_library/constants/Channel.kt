/*
 * Defines top-level string constants, most prefixed refresh_, used as notification keys between
 * screens, as the comment on REFRESH_HEAD_IMAGE shows for the avatar. A sender and a receiver
 * match only when both use the same constant, so every value here is distinct, and changing one
 * breaks that link without any compile error.
 */
package com.dordalin.module_library.constants

const val REFRESH_CLOCK_IN_TIME = "refresh_clock_in_time"
const val RESET_INS_TEXT = "reset_ins_text"
const val BUS_ATTENDANCE_SIGN_SUCCESS = "attendance_sign_success"
const val GO_CLOCK_IN = "go_clock_in"
const val REFRESH_HEAD_IMAGE = "refresh_head_image" //我的界面修改头像通知首页刷新头像
const val REFRESH_ATTENDANCE_SIGN_NUM = "refresh_attendance_sign_num"

const val REFRESH_EMAIL_LIST = "refresh_email_list"
const val REFRESH_ANN_UNREAD_COUNT = "refresh_ann_unread_count"
const val REFRESH_OWN_PROCESS_LIST = "refresh_own_process_list"
const val REFRESH_TO_DO_APPROVAL_NUM = "refresh_to_do_approval_num" //待办审批
/**
 * A separate key from REFRESH_ANN_UNREAD_COUNT, because it lacks the _count suffix.
 */
const val REFRESH_ANN_UNREAD = "refresh_ann_unread"
const val REFRESH_SURE_INFO_LIST = "refresh_sure_info_list"//确认信息列表
const val REFRESH_CAR_APPROVE_UNREAD_COUNT = "refresh_car_approve_unread_count"
const val REFRESH_EXAMINE_UNREAD_COUNT = "refresh_examine_unread_count"
const val REFRESH_EXAMINE_LIST = "refresh_examine_list"
const val REFRESH_RATER_UNREAD_COUNT = "refresh_rater_unread_count"
const val REFRESH_RATER_LIST = "refresh_rater_list"
const val LOGIN_ILLEGAL = "login_illegal"
const val REFRESH_COMPLAINT_DEAL_LIST = "refresh_complaint_deal_list"

const val REFRESH_PLAN_APPROVE_LIST = "refresh_plan_approve_list"
const val REFRESH_MY_MEETING_LIST = "refresh_my_meeting_list"
const val REFRESH_MEETING_MANAGE_LIST = "refresh_meeting_manage_list"
const val REFRESH_WAITING_TASK_LIST = "refresh_waiting_task_list"
/**
 * The value says waiting while the name says WAIT; callers refer to the name, so only the value
 * has to match.
 */
const val REFRESH_PERFORM_WAIT_INFO_LIST = "refresh_perform_waiting_info_list"
const val REFRESH_BOARD_TASK_DETAILS_PAGE_AND_LIST = "refresh_board_task_details_page_and_list"
const val REFRESH_BOARD_TASK_LIST= "refresh_board_task_list"
const val REFRESH_BOARD_APPROVE_NUM = "refresh_board_approve_num"
const val REFRESH_REPORT_LIST = "refresh_report_list"
const val REFRESH_REMARK_LIST = "refresh_remark_list"
const val REFRESH_MEETING_NUM = "refresh_meeting_num"
/**
 * Letter case in the value counts, since string keys compare exactly, so refresh_erp_num would not
 * match.
 */
const val REFRESH_ERP_NUM = "refresh_ERP_NUM"
const val REFRESH_CONFIRM_PLAN_NUM = "refresh_CONFIRM_PLAN_NUM"
const val REFRESH_QUALITY_COUNT = "refresh_quality_count"
const val REFRESH_QUALITY_LIST = "refresh_quality_list"

const val REFRESH_PAPER_INFO_LIST = "refresh_paper_info_list"
/**
 * Differs from REFRESH_PAPER_INFO_LIST only by the _sub suffix, which makes it a separate key.
 */
const val REFRESH_PAPER_INFO_LIST_SUB = "refresh_paper_info_list_sub"
const val REFRESH_ASSET_SYSTEM_UNREAD_COUNT = "refresh_asset_system_unread_count"
const val REFRESH_INVENTORY_LIST ="refresh_inventory_list"
const val FINISH_NEW_PROCESS_ACTIVITY = "finish_new_process_activity"
