/*
 * Holds one order record as a mutable data object whose fields are all constructor properties
 * except remark. Serializable lets a whole record be written with Java serialization, but that
 * throws NotSerializableException unless any non-null ProFollowVoBean it holds is Serializable
 * too.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * Most optional strings default to empty and several flag-like strings to "0", so callers may
 * leave them out. Parameters without a default must always be given, in order or by name.
 */
class OrderRecordBean(
    var insName: String,
    var insType: String,
    var sendId: String,
    var finishId: String,
    var managerId: String,
    var insNowUserName: String,
    var insNowUserId: String? = "",
    var insImportance: String,
    var insText: String,
    var insRunningState: String = "0",
    var insDelayNumber: Int = 0,
    var insHandleIds: String? = "",
    var insCopy: String? = "",
    var taskId: String? = "",
    var groupType: String? = "0",
    var chatType: String? = "",
    var firstUserId: String? = "",
    var colorType: String? = "",
    var complaintsMark: String? = "0",
    var appealMark: String? = "0",
    var approveMark: String? = "0",
    var insSource: String,
    var insStationName: String?,
    var planUnit: String?,
    var planNumber: String?,
    var execId: String?,
    var sendName: String,
    var insModel: Int = 0,
    var insWellName: String?,
    var insNode: String?,
    var chatId: String,
    var insOrderId: String,
    var createTime: String,
    var timeUsed: String,
    var insPlantEndTimeStr: String?,
    var managerName: String?,
    var finishName: String?,
    var userName: String?,
    var insPlantEndTime: String?,
    var finishTime: String?,
    var userOperation: String?,
    var nickName: String?,
    var updateTime: String?,
    var insProjectId: String,
    var proFollowVo: ProFollowVoBean?
) : Serializable {
    /**
     * remark is outside the constructor, so each new record starts it empty and callers must set
     * it after construction.
     */
    var remark: String? = ""
}
