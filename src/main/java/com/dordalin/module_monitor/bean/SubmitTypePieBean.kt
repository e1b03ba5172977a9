/*
 * One pie slice: task count y with its status code and label.
 */
package com.dordalin.module_monitor.bean

class SubmitTypePieBean {
    //任务数
    var y: Int = 0
    //状态码
    var codeKey: String = ""
    //状态说明
    var name: String = ""
}
