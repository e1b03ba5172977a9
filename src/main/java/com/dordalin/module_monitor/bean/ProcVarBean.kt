/*
 * Holds a workflow process's variables as one flat, mutable object that Java serialization can
 * write and read. Every property starts with a value (an empty string or an empty list), so a
 * fresh instance has no unset fields, though String? properties may later be set to null. Fields
 * for several kinds of request share this class, so an instance may fill one group while the rest
 * keep their defaults.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

class ProcVarBean : Serializable {
    var outTotalTime = ""
    /**
     * Declared String? while the other out fields are non-null, so readers must allow for null as
     * well as the empty default.
     */
    var outTime: String? = ""
    var outStartDate = ""
    var outReason = ""
    var startNode = ""

    var proveConfigId = ""
    var employCompanyName = ""
    var proveStartDate = ""
    var proveReason = ""
    var fillDate = ""
    var fillReason: String? = ""
    var fillTime = ""
    var startDate = ""
    var startTime = ""
    var endDate = ""
    var endTime = ""
    var days = ""
    var reason: String? = ""
    var leaveConfigId = ""
    var newEndTime = ""
    /**
     * Held as a String rather than a Boolean, so its meaning rests on the text stored, starting
     * from an empty string.
     */
    var is_reject = ""
    var delayRemark = ""
    var delayDayNum = ""
    var fill_is_reject = ""
    /**
     * Each instance gets its own new empty list from arrayListOf, so adding times to one bean
     * leaves others unchanged; java.util.ArrayList is itself Serializable.
     */
    var overRangeTime: ArrayList<String> = arrayListOf()
    var overStartDate = ""
    var overReason = ""
    var overTotalTime = ""
    var businessForm = ""
    var complainReason: String? = ""
    var is_first_node = ""
    var recommend_reason = ""
    var flowableBusinessModelValue = ""
    var operator = ""
    var remarks = ""
    var remark = ""
    var firReason: String? = ""
    var firAnomalies: String? = ""
    var finderUserName: String? = ""
    var targetProjectName: String? = ""
    var guaranteeName: String? = ""
    var userName: String? = ""
    var startUser: String? = ""

    //补缴保单（下面）
    var missType: String? = ""
    var contractType: String? = ""
    var missReason: String? = ""
    var missStartDate: String? = ""
    var missStartTime: String? = ""


    //窗口办理申请
    var applicationAmount: String? = ""
    var plannedReturnDate: String? = ""
    var projectName: String? = ""
    var dataTime: String? = ""

    //早迟退
    var firEndTime: String? = ""

    //固定资产购置申请
    var assetsName: String? = ""
    var workMsg: String? = ""

    //录用申请表
    var roomInputUserName: String? = ""
    var applyDate: String? = ""
    var roomInputType: String? = ""
    var applyReason: String? = ""

    //外出单
    var outTime_date = ""
    var outTime_time = ""
    var backTime_date = ""
    var backTime_time = ""

    //audit
    var useWay = ""
    var startUserName = ""
    var stampType = ""
    var stampUseReason = ""
    var roomNumber = ""

    //workAreaTake
    var mealReason = ""
    var periodUserName = ""
    var backMoney = ""
    var disposalTime = ""
    var disposalReason = ""
    var declareDate = ""

    //workOvertime
    var jobClass = ""
    var jobContent = ""
    var applyTime = ""

    var SP_GYS_NAME = ""
    var SP_ORG_NAME = ""
    var SP_TEXT_02 = ""
    var SP_DATE = ""
    var inTime = ""
    var allotReason: String? = ""
    var applyName = ""
    var applyUserName = ""
    var beginUseDate = ""
    var endUseDate = ""
    var applyDeptName=""
    var delayWay =""
    var comment: String? = ""
}
