/*
 * Holds per-category integer counters, each starting at zero, alongside a list of key/value count
 * entries.
 */
package com.dordalin.module_monitor.bean

import java.util.ArrayList

class UserCountBean {
    /**
     * pendingnum : 20
     * waitRaterNum : 20
     * fillSureCount : 20
     * unSignMeeting : 0
     */
    var pendingnum:Int = 0
    var waitRaterNum:Int = 0
    var fillSureCount:Int = 0
    var unBusiness:Int = 0
    var unSignMeeting:Int = 0
    var unFunction:Int = 0
    var unApprovePlan:Int = 0
    var unApproveFollow:Int = 0
    var unApproveBusinessAndFunctionNum:Int = 0
    var unPlanConfirmNum:Int = 0
    var unRead:Int = 0
    var unNotice:Int = 0
    /**
     * Starts as an empty list, never null, so it can be iterated or appended to directly.
     */
    var list:ArrayList<UserCountListBean> =ArrayList<UserCountListBean>()
}
