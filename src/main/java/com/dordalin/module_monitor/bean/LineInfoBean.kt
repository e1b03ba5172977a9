/*
 * Describes a line block between a start and an end station, with its points.
 */
package com.dordalin.module_monitor.bean

class LineInfoBean(
    var blockId: String,
    var stationEndName: String,
    var stationStartName: String,
    var stationSid: String,
    var stationEid: String,
    var isAlarm: String,
    var points: ArrayList<PointBean>

)
