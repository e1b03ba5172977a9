/*
 * Holds one work entry's detail and review state as a mutable Serializable object, with every
 * field defaulting to an empty string, false or an empty list.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

class DetailInfoBean : Serializable {
    var canRemark: Boolean = false
    var canSubIns: Boolean = false
    var paperId: String = ""
    var leaderId: String = ""
    /**
     * These nullable strings also start empty, so a null here comes only from a later assignment
     * or from deserialization.
     */
    var leaderName: String? = ""
    var leaderRemark: String? = ""
    var id: String = ""
    var groupType: String = ""
    var insOrderId: String = ""
    var workStatus: String = ""
    var workDetail: String = ""
    var timeRange: ArrayList<String> = ArrayList()
    var workName: String = ""
    var workType: String = ""
    var workStartTime: String? = ""
    var workEndTime: String? = ""
    var wrongReason: String? = ""
    var workTime: String? = ""
    var workCheckTime: String? = ""
    var upFiles: String? = ""
}
