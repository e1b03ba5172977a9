/*
 * Mutable, Java-serializable record of one examine entry, holding its ids, start and end, status,
 * and per-category scores and counts, mostly as Strings.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * Only examineScore (Double), temporaryOrderNum (Int) and importantWorkPercent (Float) are
 * numeric.
 */
class ExamineBean(
    var userId: String,
    var examineCycle: String,
    var examineId: String,
    var examineScore: Double,
    var examineStart: String,
    var examineEnd: String,
    var status: String,
    var customerScore: String,
    var followScore: String,
    var financeScore: String,
    var studyScore: String,
    var confirmUserId: String?,
    var signAddress: String?,
    var archiveStatus: String,
    var customerNum: String,
    var followNum: String,
    var financeNum: String,
    var studyNum: String,
    var deductScore: String,
    var temporaryOrderNum: Int,
    var importantWorkPercent: Float,
) : Serializable {
    /**
     * These four are set after construction; each starts as an empty string but may later be
     * assigned null.
     */
    var nickName: String? = ""
    var finalScore:String? = ""
    var deptQuarterRatio:String? = ""
    var userQuarterRatio :String? = ""
}
