package com.dordalin.module_monitor.bean

/**
 * Both fields default to empty strings, so a new instance never holds null here.
 */
class RTUAssetBean {
    var name: String = ""
    var curProjectTime: String = ""
}
