/*
 * Mutable record of three non-null strings, with no behavior or validation.
 */
package com.dordalin.module_monitor.bean

class AttendGroupBean(
    var id: String,
    var groupName: String,
    var groupType: String
)
