/*
 * Serializable record in which infoId, projectId and both fill times are non-null, while the other
 * fields may be null.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class SureInfoDetailsBean(
    var infoId: String,
    var projectName: String?,
    var projectId: String,
    var managerUserName: String?,
    var fillIncome: String?,
    var fillOutcome: String?,
    var fillWork: String?,
    var showBtn: String?,
    var fillStartTime: String,
    var fillEndTime: String,
    var sureStatus: String?,
    var deptSureStatus: String?
) :
    Serializable {
    /**
     * Declared outside the constructor, so every new instance starts unchosen.
     */
    var isChoose: Boolean = false
}
