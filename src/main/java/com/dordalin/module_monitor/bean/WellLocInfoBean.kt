package com.dordalin.module_monitor.bean

//地图影像数据
class WellLocInfoBean(
    var code: String,//供电设备编码
    var name: String,
    var stationId: String,//区块Id
    var lng: Double,//经度
    var lat: Double,//纬度
    var subSystem: String,//子系统编码
    var runningStatus: String//运行状态
)
