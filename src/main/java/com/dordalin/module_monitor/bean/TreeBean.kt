/*
 * Holds a node's name, pid and id, plus nullable code and type.
 */
package com.dordalin.module_monitor.bean

class TreeBean(
    var name: String,
    var pid: String,
    var id: String,
    var code: String?,
    var type: String?
)
