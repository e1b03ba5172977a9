/*
 * Serializable record holding paper, detail, user and operation fields as non-null strings, each
 * defaulting to empty.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class PaperRecordBean : Serializable {
    var detailId = ""
    var detailName = ""
    var operationContent = ""
    var operationWay = ""
    var paperId = ""
    var userId = ""
    var createTime = ""
    var userName = ""
}
