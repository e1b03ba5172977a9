/*
 * Serializable station identifiers. Every field defaults to an empty string, never null.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class StationIDBean():Serializable {
    var blockId: String = ""
    var wellId: String = ""
    var name: String = ""
    var id: String = ""
    var stationId: String = ""  //（关联物联项目站房id）
    var rtuCode: String = ""
    var stationName: String = ""  //站房名称
}
