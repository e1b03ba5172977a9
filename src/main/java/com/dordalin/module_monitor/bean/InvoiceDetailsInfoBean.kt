package com.dordalin.module_monitor.bean

import com.dordalin.module_library.bean.FollowInfoBean

/**
 * 计划详情
 */
class InvoiceDetailsInfoBean(
        var id: String?,
        var projectId: String,
        var planId : String,
        var contractId: String,
        var contractName:String?,
        var planAmount:String?,
        var planType:String?,
        var taskName:String?,
        var taskResponsibleName:String?,
        var taskContent:String?,
        var planStartTime:String?,
        var planEndTime:String?,
        var execContent:String?,
        var execTime:String?,
        var remarks:String?,
        var projectName :String?,
        var execAmount : String?,
        var followInfo: FollowInfoBean?,
        var signStartTime : String?,
        var signEndTime : String?,
        var execSignStartTime : String?,
        var execSignEndTime : String?
)
