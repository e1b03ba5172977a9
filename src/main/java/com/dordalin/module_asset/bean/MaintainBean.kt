/*
 * Holds one asset maintenance record as a mutable, Java-serializable object: times as plain
 * strings, integer type and status codes, float day and count figures, asset and project details,
 * and three lists of attached server files.
 */
package com.dordalin.module_asset.bean

import com.dordalin.module_library.bean.ServerFileBean
import java.io.Serializable

/**
 * Not a data class, so equality is by identity; nullable fields such as maiStatus and planEndTime
 * may be absent, and serializing succeeds only if every ServerFileBean in the lists is
 * serializable too.
 */
class MaintainBean(
    var id: String,
    var maintainId: String,
    var content: String,
    var person: String,
    var startTime: String,
    var endTime: String,
    var useTime: String,
    var remarks: String,
    var createTime: String,
    var entryDate: String,
    var type: Int,
    var maiStatus: Int?,
    var mainDay: Float,
    var mainNumber: Float,
    var roleType: String,
    var roleNumberType: String,
    var planEndTime: String?,
    var assetsId: String,
    var assetsName: String,
    var projectName: String,
    //保养基本信息
    var assetsCode: String?,//  设备编号
    var maintainUnit: String?,//  单位
    var maintainTool: String?,//  保养工具
    var fileIds: String?,// 文件id
    var partList: String?,//  配件消耗
    var roleName: String?,//  上级岗位名称
    var stationName: String?,//  岗位名称
    var workingTime: String?,//  维修用时
    var deviceName: String?,//  型号
    var deviceNo: String?,
    var assetsCategory: String?,//  设备类别
    var deptName: String,//  班组
    var mangerName: String?,//  所属公司
    var makerCode: String?,//  设备编号
    var assetsSpec: String,//  型号
    var canDoit: String,
    var projectCode: String,
    var assetsStatus: String,
    //文件
    var pictureIds: List<ServerFileBean>,
    var videoIds: List<ServerFileBean>,
    var otherIds: List<ServerFileBean>
): Serializable
