/*
 * Holds start, end and total time strings, each empty until set.
 */
package com.dordalin.module_monitor.bean

class OutRecordBean {
    var outStartTime: String = ""
    var outEndTime: String = ""
    var outTotalTime: String = ""
}
