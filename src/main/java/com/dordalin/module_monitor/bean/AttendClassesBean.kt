/*
 * Mutable record of five strings; only id and classesType reject null.
 */
package com.dordalin.module_monitor.bean

class AttendClassesBean(
    var id: String,
    var classesType: String,
    var name: String?,
    var workTime: String?,
    var afterTime: String?
)
