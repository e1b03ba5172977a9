/*
 * Carries two mutable integer counts, one for events and one for alarms.
 */
package com.dordalin.module_monitor.bean

class EventWarningNumBean(
    var eventsNum: Int,
    var alarmsNum: Int
) {
}
