/*
 * Holds one data sample as four strings: time, code, value and name.
 */
package com.dordalin.module_monitor.bean

class RealTimeBean(
        var DATA_TIME: String,
        var DATA_CODE: String,
        var DATA_VALUE: String,
        var DATA_NAME: String
)
