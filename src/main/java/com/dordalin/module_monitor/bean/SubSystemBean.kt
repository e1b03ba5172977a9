/*
 * Serializable subsystem description. The parameter codes, names and colours are each kept as one
 * string.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * colorCodes has a default, but systemType after it does not. To skip colorCodes, systemType must
 * be passed by name.
 */
class SubSystemBean(
    var systemName: String,
    /**
     * 子系统名称
     */
    var subSystem: String,

    /**
     * 参数值集合
     */
    var dataCodes: String,

    /**
     * 参数名称集合
     */
    var dataNames: String,

    /**
     * 参数颜色集合
     */
    var colorCodes: String="",

    /**
     * systemType：1标准子系统（现场服务器接收）/2 非标准子系统 （物联采集器收集）
     */
    var systemType: String


):Serializable {


}
