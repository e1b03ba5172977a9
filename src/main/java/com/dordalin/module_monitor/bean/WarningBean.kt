package com.dordalin.module_monitor.bean

class WarningBean {

    /**
     * id : 1
     * alarmName : 预警名称
     * alarmContent : 预警内容
     * alarmTime : 报警时间
     * status : 0  状态 0未读，1已读
     */


    var id :String = ""
    var alarmName :String = ""
    var alarmContent :String = ""
    var alarmTime :String = ""
    /**
     * -1 until set; the header gives 0 for unread and 1 for read.
     */
    var status :Int = -1
}
