package com.dordalin.module_monitor.bean

//站房 站房压力 数据
class StationPressBean(
    //站房编码
    var rtuCode: String,
    //站房压力
    var stationPress: String
) {
}
