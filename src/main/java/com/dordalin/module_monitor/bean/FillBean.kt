/*
 * Serializable record of one daily fill: project and customer identity, fill date, workflow state,
 * attached file fields, and three record lists for man-hours, income and outcome. Every property
 * has a default, so an instance can be created empty and filled in field by field.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * 每日填写
 * 时间  项目  事项
 */
class FillBean :Serializable {
    var incomeFiles : String? = ""
    var outcomeFiles : String? = ""
    var workFiles : String? = ""
    /**
     * Non-null and initialised empty, so callers can add records without a null check.
     */
    var proIncomWorkLists : ArrayList<ManHourRecordBean> = ArrayList()
    var proIncomeFillList : ArrayList<IncomeRecordBean> = ArrayList()
    var proOutcomeFillLists : ArrayList<OutcomeRecordBean> = ArrayList()
    var projectId : String = ""
    var managerUserId: String = ""
    var projectCode : String = ""
    var benefitDeptName : String = ""
    var projectName : String = ""
    var custId: String? = ""
    var custName: String? = ""
    var userId : String = ""
    var fillDate : String = ""
    var createTime : String = ""
    var updateTime : String = ""
    /**
     * Starts at -1 until a status is assigned.
     */
    var status = -1
    var statusName = ""
    var businessForm = ""
    /**
     * The only string field with a non-empty default.
     */
    var flowableBusinessModel = "INS_6"
    var id = ""
    var taskId = ""
    var procInsId = ""

    var userName =""

    //项目类型
    var crmProTypeName : String ?= ""
    //项目人力成本
    var incomeAmount : String? = ""
    //项目其他成本
    var outcomeAmount: String? = ""
    //项目工时成本
    var workHours: String? = ""
    //项目参与人
    var workUserNames: String? = ""
    //确认收入
    var checkIncomeAmount: String? = ""
    //费用审核
    var checkOutcomeAmount: String? = ""
    //稽核成员
    var checkUserName: String? = ""
    //备注
    var remark : String? = ""
}
