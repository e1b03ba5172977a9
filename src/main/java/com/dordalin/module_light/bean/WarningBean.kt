/*
 * Holds one alarm's name, notification content and time as strings.
 */
package com.dordalin.module_light.bean

class WarningBean(
    /**
     * 告警名称
     */
    var alarmName: String,
    /**
     * 通知内容
     */
    var alarmContent: String,
    /**
     * 告警时间
     */
    var alarmTime: String
)
