package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * 填写记录
 */
class FillRecordBean(
    var id : String,
    var fillDate :String,
    var fillTime : String,
    var fillReason : String,
    var createTime : String,
    var result : String
): Serializable
