/*
 * Mutable record pairing non-null Double latitude and longitude with eight non-null Strings,
 * errMinutes included.
 */
package com.dordalin.module_monitor.bean

class AttendanceBean(
    var id: String,
    var attendLatitude: Double,
    var attendLongitude: Double,
    var attendAreaName: String,
    var areaOutside: String,
    var attendDate: String,
    var attendTime:String,
    var attendStatus:String,
    var attendKind:String,
    var errMinutes:String
)
