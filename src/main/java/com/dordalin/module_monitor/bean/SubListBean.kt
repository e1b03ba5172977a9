/*
 * Holds a single task content string, empty by default.
 */
package com.dordalin.module_monitor.bean

class SubListBean() {
    var taskContent: String = ""
}
