/*
 * Reports a chosen time range as start and end milliseconds.
 */
package com.dordalin.module_monitor.listener

abstract class OnTimeChooseCallback {
    open fun onTimeChoose(startMills: Long, endMills: Long) {}
}
