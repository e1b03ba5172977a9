package com.dordalin.module_monitor.bean

/**
 * onlinePercent is an Int, so it carries no fractional part.
 */
class RTUDeviceStaticsBean ( //.RTU设备记录统计

    var alarmNum: Int,//=报警数量,
    var deviceNum: Int,



    var offlineNum: Int,//=掉线数量,
    var onlineNum: Int,//=在线数量,
    var onlinePercent: Int //=在线率
)
