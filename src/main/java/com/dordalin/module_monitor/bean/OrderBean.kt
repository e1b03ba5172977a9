/*
 * Holds one order as a mutable, Serializable record with no logic of its own. Every property has a
 * default, so an instance can be built with the no-argument constructor and then filled in field
 * by field. Most identifiers and names are strings, while a few counts, modes and an end time are
 * numbers. The order's operation history is kept as a nested list of OrderOperationBean records,
 * which are Serializable as well.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

class OrderBean : Serializable {

    var insDelayNumber: Int = 0

    var insModel: Int = 0

    var insPlantEndTime: Long = 0

    /**
     * Because the name starts with "is", Kotlin names the getter isCreateTemplate and the setter
     * setCreateTemplate.
     */
    var isCreateTemplate: Boolean = false

    var insOrderId: String = ""

    var firstUserId: String = "" //抄送人

    var insTemId: String = ""

    var insTemName: String = ""

    var complaintsMark: String = "" //要区分 1：监护意见。2：大修意见书  正常的时候=‘’  3：直接策划


    var appealMark: String = ""
    var approveMark: String = "" //1 项目再监护页面-监护令管理模块  2 左侧菜单-[监护管理]

    /**
     * Starts at -1, while the other Int fields here start at 0 or 20.
     */
    var insTemType: Int = -1

    var insOrderNumber: String = ""

    var insName: String = ""

    /**
     * Nullable, like several other String fields here, so readers must handle null as well as the
     * empty default.
     */
    var taskId: String? = ""

    var chatType: String = ""

    var insHandleIds: String? = ""

    var insType: String = ""

    var insFileIds: String? = ""

    var insAssetCode: String? = ""

    var insAssetName: String? = ""

    var groupType: String? = "0"  // 0 主监护  1 现场监护 2 安全监护

    var chatId: String = ""

    var insText: String = ""

    var planNumber: String? = ""

    var planUnit: String? = ""

    var finishNumber: String? = ""

    var insImportance: String = "" // 0.正常；  1.较急；  2.紧急；  3.特急；

    var userInsWho: String = ""

    var userInsCopy: String = ""

    var normId: String = ""

    var normName: String = ""

    var normType: String = ""

    /**
     * Starts at 20 rather than 0.
     */
    var userInsEndtime: Int = 20

    var timeUsed: String = ""

    var userInsWellId: String = ""

    var managerId: String = ""

    var userInsStationId: String = ""

    var userInsBlockId: String = ""

    var insCraftId: String = ""

    var insDeviceId: String = ""

    var insDeviceNumber: String = ""

    var userInsProjectId: String = ""

    var insRemark: String = ""

    /**
     * Starts at "1", not at the empty string used by most fields.
     */
    var importantJob: String = "1"

    var insCopy: String? = ""

    var insBlockId: String = ""

    var insNode: String = ""

    var insNowUserId: String = ""

    var insNowUserName: String = ""

    var insRunningState: String = ""

    var msgDeviceId: String = ""

    var insWellId: String = ""

    var insStationId: String = ""

    var managerName: String? = ""

    var finishName: String? = ""

    /**
     * Starts as an empty list, but it can be set to null. The concrete java.util.ArrayList type is
     * itself Serializable.
     */
    var operationList: ArrayList<OrderOperationBean>? = ArrayList()

    var orderWatchRecordList: ArrayList<OrderWatchRecordBean>? = ArrayList()

    var insBlockName: String = ""

    var insStationName: String = ""

    var insWellName: String = ""

    var insCraftName: String = ""

    var sendId: String = ""

    var finishId: String = ""

    var insCopyName: String = ""

    var insProjectId: String? = ""

    var insProjectName: String? = ""

    var insSource: String = ""

    var createTime: String = ""

    var insAssetSpec: String = ""

    var insAssetMakerCode: String = ""

    /**
     * This flag is a nullable String that starts at "0", not a Boolean.
     */
    var isDev: String? = "0"

    var devProjectId: String = ""

    var devProjectName: String = ""

}
