/*
 * Holds the details of one item linked to a project, plan and contract, with planned and executed
 * amounts and times and an optional follow-up record.
 */
package com.dordalin.module_monitor.bean

import com.dordalin.module_library.bean.FollowInfoBean

/**
 * Only the four id strings are required; every other field may be null.
 */
class ReturnDetailsInfoBean(
        var id: String,
        var projectId: String,
        var planId: String,
        var contractId: String,
        var contractName: String?,
        var planAmount: String?,
        var planType: String?,
        var taskName: String?,
        var taskResponsibleName: String?,
        var projectName: String?,
        var taskContent: String?,
        var planStartTime: String?,
        var planEndTime: String?,
        var execContent: String?,
        var execTime: String?,
        var remarks: String?,
        var execAmount: String?,
        var followInfo: FollowInfoBean?,
        var signStartTime:String?,
        var signEndTime:String?,
        var execSignStartTime:String?,
        var execSignEndTime:String?
)
