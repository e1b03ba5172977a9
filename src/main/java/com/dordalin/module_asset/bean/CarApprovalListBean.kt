/*
 * Wraps car approval variables with task and process ids; processStatus and taskId default to
 * empty yet stay nullable.
 */
package com.dordalin.module_asset.bean

import com.dordalin.module_library.bean.CarApprovalBean
import java.io.Serializable

class CarApprovalListBean(
    var procVars: CarApprovalBean?,
    var taskName: String,
    var createTime: String,
    var processStatus: String? = "",
    var taskId: String? = "",
    var procInsId: String,
    var instanceId: String
) : Serializable
