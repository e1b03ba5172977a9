package com.dordalin.module_monitor.bean

/**
 * Describe：压力计
 *
 */
class PressureBean(
    var d0035: String,
    var d0045: String,
    var dataTime: String,
    var wellCode: String
)//井数据ID
