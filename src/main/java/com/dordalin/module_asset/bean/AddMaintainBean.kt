package com.dordalin.module_asset.bean

/**
 * Every field is a mutable String defaulting to empty, so unset values read as "" rather than
 * null, and durations and the isTimeOut flag ("0" or "1") stay text. Being a plain class, it gets
 * no generated equals or copy.
 */
class AddMaintainBean(
    var assetsName: String = "",//资产名称
    var assetsCode: String = "",//资产编码
    var projectId: String = "",//所属工地id
    var projectName: String = "",//所属工地名称

    var deptName: String = "",//所属部门
    var deptId: String = "",//所属部门id

    var assetsSpec: String = "",//资产型号
    var supplier: String = "",//供应商
    var makerCode: String = "",//出厂编号
    var maker: String = "",//制造商
    var entryDate: String = "",//入场日期

    var curProjectTime: String = "",//本工地作业时长
    var totalTime: String = "",//累计作业时长
    var fidnerUserTel: String = "",//设备故障方 联系人电话
    var finderUser: String = "",//设备故障方 联系人
    var isTimeOut: String = "",//是否延期共维修 0.否，1.是

    var repairAvg: String = "",//同型号避当周平均维修时长（H）
    var deviceRepair: String = "",//本设备所有工作台账内驻场期间实际维修时长
    var curProjectRepair: String = "",//本设备在本工作台账内作业期间维修时长
    var projectAddress: String = "",//所属工地地址
    var errType: String = "",//故障类别
    /* FIR（首次故障反馈） */
    var firAnomalies: String = "",//异常描述
    var firReason: String = "",//原因分析
    var firTodo: String = "",//待分析和改进项
    var firUser: String = "",//反馈人
    var firTime: String = "",//反馈时间
    var firResult: String = "",//反馈结果
)
