package com.dordalin.module_asset.bean

/**位置信息（经度纬度+详细地址+地区）*/
data class LocationBean(
    var Lat: Double = 0.0,/*纬度*/
    var Lng: Double = 0.0,/*经度*/
    var Address: String? =null,/*地址*/
    var Province: String? =null /*地区*/
)
