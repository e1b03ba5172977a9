package com.dordalin.module_library.bean

/**
 * Every count starts at 0, so an unset field shows nothing pending; fillSureCount stands in for
 * unApprovalNum on the home total.
 */
class UserCountBean {
    //个人计划审批
    var unApprovePlan: Int = 0
    //个人未审核记分管理申诉条数
    var unAppealNum: Int = 0
    //个人未审核部门业务申请审批
    var unBusiness: Int = 0
    //部门未确认计划 部门计划提交后部门管理者可以进去查看所有部门人的计划并确认，未确认的就是未审核
    var unFunction: Int = 0
    //我的会议管理，未签到人数
    var unSignMeeting: Int = 0
    // 记分管理待自己打分或评级条数
    var waitRaterNum: Int = 0
    // 待本周考核打分 ===本周工作打分 ===待打分
    var weekWaitMe: Int = 0
    // 部门未审核计划数
    var unApprovalNum: Int = 0
    // 部门未审核个人项目跟进审批
    var unApproveFollow: Int = 0
    //封装了所有待办数量，用于首页待办统计，返回值为所有数量相加，代替unApprovalNum
    var fillSureCount: Int = 0
}
