package com.dordalin.module_monitor.bean

class DangerBean {
    var name: String = "" // 隐患
    var content: String = "" // 隐患内容
    var solve: String = ""// 解决时限
    var level: String = ""// 隐患等级
    var remark: String = ""// 解决措施
    /**
     * Only status may be null; the other fields default to empty text.
     */
    var status: String? = "" // 计分情况
}
