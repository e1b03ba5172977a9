/*
 * Holds one car-use application as mutable fields that all default to empty values, so it can be
 * built with no arguments; being Serializable, the DesBean entries in its destination list must be
 * serializable too.
 */
package com.dordalin.module_library.bean

import java.io.Serializable

class CarApprovalBean(
    var id: String = "",

    var applayUserId: String = "",//申请人id

    var useMan: String = "",//用车人

    var useWay: String = "",//用车方式

    var entourageMan: String = "",//随行人员

    var applayDeptId: String = "",

    var applayDeptName: String = "",

    var startOrigin: String = "",//出发地

    var endDestinationList: ArrayList<DesBean> = arrayListOf(),

    var outTime: String = "",//申出车时间

    var backTime: String = "",//申归期

    var remark: String = "", //备注

    //申请车辆字段
    var carNumber: String = "",
    var carCode: String = "" //车辆Id
) : Serializable
