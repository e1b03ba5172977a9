/*
 * Holds a float and two strings, starting at 0.0f and empty.
 */
package com.dordalin.module_monitor.bean

class OutputDetailPieBean {
    var y: Float = 0.0f
    var codeKey: String = ""
    var name: String = ""
}
