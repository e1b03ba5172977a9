/*
 * Pairs an event's text with a Long time value, both mutable.
 */
package com.dordalin.module_monitor.bean

class EventBean(
    var eventContent: String,
    var eventTime2: Long
) {
}
