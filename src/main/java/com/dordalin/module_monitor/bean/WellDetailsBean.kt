package com.dordalin.module_monitor.bean

import java.io.Serializable

//井筒设备信息
class WellDetailsBean(
    var id: String,
    var name: String,
    var code: String,
    var category: String,
    var spec: String,
    var maker: String,
    var madeDate: String,
    var getWay: String,
    var entryDate: String,
    var projectId: String,
    var projectCode: String,
    var projectName: String,
    var assetUser: String,
    var deptId: String,
    var deptName: String,
    var useYears: String,
    var status: Int = -1,
    var remarks: String
) : Serializable
