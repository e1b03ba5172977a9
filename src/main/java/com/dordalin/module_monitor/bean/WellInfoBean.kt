package com.dordalin.module_monitor.bean

/**
 * Only oilHoseDepth, wellDepthA and wellDepthB are nullable; the vertical depths are non-null
 * Strings.
 */
class WellInfoBean(

    var wellType: String,// 井型
    var hoseSize: String,//油管
    var hoseSizeOut: String,//套管
    var wellYalieLevel: String,//井压力等级
    var oilHoseDepth: Double?,//井斜最大深度
    var wellDepthA: Double?,//井深A
    var verticalDepthA: String,//垂深A
    var wellDepthB: Double?,//井深B
    var verticalDepthB: String,//垂深B
    var produceType: String,// 生产类型
    var oilHoseVerticalDepth: String//管挂垂深
) {}
