package com.dordalin.module_monitor.bean

/**
 * 规范bean
 *
 */
class NormBean(
    var normName: String,
    var type: String,
    var normId: String,
    var isDev: String?
)
