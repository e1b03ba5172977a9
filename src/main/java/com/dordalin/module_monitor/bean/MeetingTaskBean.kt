/*
 * Serializable task entry nested in meeting lists; every field is a non-null string, including the
 * end time.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class MeetingTaskBean(
    var insName: String,
    var insOrderId: String,
    var chatName: String,
    var executorName: String,
    var insPlantEndTimeStr: String,
    var insRunningState: String,
    var insNode:String,
    var groupType:String,
    ) : Serializable {
}
