/*
 * Serializable task record with a no-arg constructor; every property starts empty, and only the
 * nullable ones may later hold null.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class BoardTaskListBean : Serializable {
    var id: String? = ""
    var taskTitle: String? = ""
    var taskContent: String? = ""
    var userName: String = ""
    var recUserName: String? = ""
    var recUserDeptName: String? = ""
    var recFiles: String? = ""
    var recRemark: String? = ""
    /**
     * Score is kept as text, unlike the Float scores in BoardTaskScoreBean.
     */
    var taskScore: String = ""
    var userId: String = ""
    var recUserId: String = ""
    var planEndTime: String = ""
    var acceptStandard: String? = ""
    var taskLevel: String = ""
    var recEndTime: String? = ""
    var updateTime: String = "" //填写时间
    var taskStatus: String = ""
    var taskCode: String = "" //考核级别
    var checkResult: String? = ""
}
