/*
 * Serializable record of one scored examine item, tied to an examine by examineId.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * score and totalScore are Floats; the norm scores are kept as Strings.
 */
class ExamineTypeBean(
    var id: String,
    var examineId: String,
    var normName3: String,
    var normId3: String,
    var normDescribe3: String,
    var normName2: String,
    var normDescribe2: String,
    var normName1: String,
    var normDescribe1: String,
    var normScore3: String,
    var normScore1: String,
    var normGroup3: String,
    var score: Float,
    var totalScore: Float,
) : Serializable {

}
