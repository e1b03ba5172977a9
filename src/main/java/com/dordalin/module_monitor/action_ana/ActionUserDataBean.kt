/*
 * Serializable holder for one record of user activity and assessment data, with no behaviour of
 * its own.
 */
package com.dordalin.module_monitor.action_ana

import java.io.Serializable

/**
 * 行为
 */
//用户的数据bean类
class ActionUserDataBean: Serializable {
    /**
     * The only numeric field; it starts at 0.
     */
    var takeTime = 0

    /**
     * These four fields are non-null Strings; the ones after them are nullable, so readers must
     * handle null even though each starts with a value.
     */
    var deptId: String = ""
    var ipaddr: String = ""
    var loginDev: String = ""
    var nickName: String = ""
    var accessTime: String = ""
    var itemName: String? = ""
    var total: String? = ""
    var insOrderId: String? = ""
    var userName: String? = ""
    var insName: String? = ""
    var insText: String? = ""
    var acceptTime: String? = ""
    var createTime: String? = ""
    var groupType: String? = ""
    var dataTime: String? = ""
    var type: String? = ""
    var systemType: String? = ""
    var useTime: String? = ""
    var examineId: String? = ""
    var examineCycle: String? = ""
    var finalScore: String? = ""
    var examineStart: String? = ""
    var examineEnd: String? = ""
    var deptQuarterRatio: String? = ""
    var userQuarterRatio: String? = ""
    var firstUserName: String? = ""
    var finishTime: String? = ""

}
