/*
 * Holds the sign-in details of one plan task: project, plan and contract identifiers, task text,
 * planned, executed and sign time windows, remarks and follow-up info. All values come through the
 * single constructor and are stored as mutable properties. Times are kept as strings, so any
 * parsing or ordering is up to the caller.
 */
package com.dordalin.module_monitor.bean

import com.dordalin.module_library.bean.FollowInfoBean

class SignDetailsInfoBean {
    /**
     * Each argument is positional, and many neighbours share the type String?. Swapping two of
     * them, such as planStartTime and planEndTime, still compiles but stores the wrong value.
     */
    constructor(
        id: String,
        projectId: String,
        planId: String,
        contractId: String,
        contractName: String?,
        planType: String?,
        taskName: String?,
        projectName: String?,
        taskResponsibleName: String?,
        taskContent: String?,
        planStartTime: String?,
        planEndTime: String?,
        execContent: String?,
        execTime: String?,
        remarks: String?,
        followInfo: FollowInfoBean?,
        signStartTime: String?,
        signEndTime: String?,
        execSignStartTime: String?,
        execSignEndTime: String?
    ) {
        this.id = id
        this.projectId = projectId
        this.planId = planId
        this.contractId = contractId
        this.contractName = contractName
        this.planType = planType
        this.taskName = taskName
        this.projectName = projectName
        this.taskResponsibleName = taskResponsibleName
        this.taskContent = taskContent
        this.planStartTime = planStartTime
        this.planEndTime = planEndTime
        this.execContent = execContent
        this.execTime = execTime
        this.remarks = remarks
        this.followInfo = followInfo
        this.signStartTime = signStartTime
        this.signEndTime = signEndTime
        this.execSignStartTime = execSignStartTime
        this.execSignEndTime = execSignEndTime
    }

    /**
     * The four identifiers are non-null. Every field after them may be null and needs a null check
     * on read.
     */
    var id: String
    var projectId: String
    var planId: String
    var contractId: String
    var contractName: String?
    var planType: String?
    var taskName: String?
    var projectName: String?
    var taskResponsibleName: String?
    var taskContent: String?
    var planStartTime: String?
    var planEndTime: String?
    var execContent: String?
    var execTime: String?
    var remarks: String?
    var followInfo: FollowInfoBean?
    var signStartTime: String?
    var signEndTime: String?
    var execSignStartTime: String?
    var execSignEndTime: String?
}
