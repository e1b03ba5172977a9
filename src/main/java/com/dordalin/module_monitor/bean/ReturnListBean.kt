/*
 * Mutable holder for one task entry with its amounts and a selection flag.
 */
package com.dordalin.module_monitor.bean

/**
 * Only the four amount fields accept null, and every argument, including isChoose, must be passed
 * because none has a default.
 */
class ReturnListBean(
    var id: String,
    var taskCode: String,
    var taskName: String,
    var execContent: String,
    var taskResponsibleName: String,
    var execTime: String, var itemAmount: String?, var settlementExecAmount: String?,
    var useAmount: String?, var unAmount: String?, var endType: String,var contractName:String, var isChoose: Boolean
)
