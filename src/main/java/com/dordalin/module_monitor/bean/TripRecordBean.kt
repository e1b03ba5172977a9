/*
 * Stores trip start and end dates and times as strings that default to empty.
 */
package com.dordalin.module_monitor.bean

class TripRecordBean {

    var tripStartDate = ""
    var tripStartTime = ""
    var tripEndDate = ""
    var tripEndTime = ""
}
