/*
 * Carries one plan task's full record as mutable properties, each filled once from a same-named
 * constructor parameter and reassignable afterwards. No field is validated, converted or derived
 * from another here, so keeping related fields consistent is up to the code that builds and edits
 * instances.
 */
package com.dordalin.module_monitor.bean

/**
 * Takes 50 positional parameters, most of them String, so the compiler cannot catch two passed in
 * swapped order. Nullable parameters stay nullable in the stored properties.
 */
class PlanTaskBean(id: String,
                   taskId: String,
                   taskName: String,
                   taskContent: String,
                   taskModel: String,
                   start: String,
                   end: String,
                   bindChatId: String,
                   applayUser: String,
                   bindGroup: String,
                   bindUsersNames: String?,
                   taskGroup: String,
                   taskWay: String,
                   taskStatusCron: String,
                   taskCron: String,
                   skipHolidays: Boolean,
                   skipWeekends: Boolean,
                   nextExecuteTime: String,
                   next5ExecuteTime: ArrayList<String>,
                   taskTime: Int,
                   taskType: String,
                   taskStatusNormal: String,
                   taskCheckStatus: String,
                   taskImportance: String,
                   taskStartNormal: String,
                   taskEndNormal: String,
                   copyUsersNames: String,
                   applayUserName: String?,
                   sendUserName: String?,
                   importantJob: String,
                   planNumber: String,
                   planUnit: String,
                   bindGroupName: String,
                   checkUserName: String?,
                   bindPerName: String,
                   bindPerId: String,
                   autoClose: String,
                   sendChat: String,
                   fileIds: String?,
                   blockId: String?,
                   stationId: String?,
                   wellId: String?,
                   deviceId: String?,
                   craftId: String?,
                   backReason: String?,
                   bindChatName: String?,
                   bindDepts: String?,
                   bindPosts: String?,
                   bindUsers: String?,
                   bindUsersList: ArrayList<String>) {
    var id = id
    var taskId = taskId
    var taskName = taskName
    var taskContent = taskContent
    var taskModel = taskModel //任务模式
    var start = start
    var end = end
    var bindChatId = bindChatId
    var applayUser = applayUser
    var bindGroup = bindGroup
    // This is nullable, unlike bindGroupName and bindPerName. bindUsers and bindUsersList also
    // hold users, and nothing here ties them to this field.
    var bindUsersNames = bindUsersNames
    var taskGroup = taskGroup
    var taskWay = taskWay
    var taskStatusCron = taskStatusCron   //任务状态
    var taskCron = taskCron  //任务重复方式
    var skipHolidays = skipHolidays   //是否跳过节假日
    var skipWeekends = skipWeekends  //是否跳过周末
    // Stored as given. Nothing here recomputes it from taskCron, skipHolidays or skipWeekends, or
    // keeps it in step with next5ExecuteTime.
    var nextExecuteTime = nextExecuteTime
    // Keeps the caller's own list object, so later changes made through either reference show in
    // both.
    var next5ExecuteTime = next5ExecuteTime
    var taskTime = taskTime
    var taskType = taskType
    var taskStatusNormal = taskStatusNormal
    var taskCheckStatus = taskCheckStatus
    var taskImportance = taskImportance
    var taskStartNormal = taskStartNormal
    var taskEndNormal = taskEndNormal
    var copyUsersNames = copyUsersNames
    var applayUserName = applayUserName
    var sendUserName = sendUserName
    var importantJob = importantJob  //是否是重点工作
    var planNumber = planNumber  // 间隔
    var planUnit = planUnit  // 单位
    var bindGroupName = bindGroupName
    var checkUserName = checkUserName
    var bindPerName = bindPerName
    var bindPerId = bindPerId
    var autoClose = autoClose
    var sendChat = sendChat
    var fileIds = fileIds
    var blockId = blockId
    var stationId = stationId
    var wellId = wellId
    var deviceId = deviceId
    var craftId = craftId
    var backReason = backReason
    var bindChatName = bindChatName
    var bindDepts = bindDepts
    var bindPosts = bindPosts
    var bindUsers = bindUsers
    // Shared the same way as next5ExecuteTime: the passed ArrayList is stored, not copied.
    var bindUsersList = bindUsersList

}
