/*
 * Mutable id and name strings for one well and one station.
 */
package com.dordalin.module_monitor.bean

class ChatTagObj(
    var wellId: String,
    var wellName: String,
    var stationId:String,
    var stationName:String
)
