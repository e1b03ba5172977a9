/*
 * Serializable holder whose mutable fields all default to empty text or zero, so an instance built
 * with no arguments carries no nulls and can travel in a Bundle.
 */
package com.dordalin.module_monitor.action_ana

import java.io.Serializable

class DataListBean : Serializable {

    var itemId: String = ""
    var itemName: String = ""
    var itemType: String = ""
    var selfDept: String = ""
    var breakfastTotal = 0
    var lunchTotal = 0
    var dinnerTotal = 0
    /**
     * Kept as text, unlike the Int meal totals above it.
     */
    var total: String = ""
    var fileName: String = ""
    var url: String = ""
    var userName: String = ""
    var pf0T50 = 0
    var pf50T70 = 0
    var pf70T90 = 0
    var pf90T100 = 0
    var noWorkTotalNum = 0
    var noAttendNum = 0
    var earlyNum = 0
    var lateNum = 0
    var previewCount = 0
    var downloadCount = 0
    var forwardCount = 0
    var showTimestamp = 0L
    var operateType: String = ""
    var operateTime: String = ""
}
