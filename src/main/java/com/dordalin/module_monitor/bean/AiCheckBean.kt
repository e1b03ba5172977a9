/*
 * A Serializable result of an AI document check, holding a score, an error message and one text
 * for each reviewed aspect.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class AiCheckBean : Serializable {
    var checkResult: String? = ""
    var pasteDetails: String? = ""
    var fileTitle: String? = ""
    /**
     * valueDetails and targetDetails are declared non-null, unlike the other fields, which accept
     * null.
     */
    var valueDetails: String = ""
    var innovationDetails: String? = ""
    var targetDetails: String = ""
    var originalityDetails: String? = ""
    var score: String? = ""
    var errMsg: String? = ""
    var detailedReview: String? = "" // 综合评价
    var typos: String? = ""
    var contentFormat: String? = ""
    var contentQuality: String? = ""
    var contentErrors: String? = ""
    var improvement: String? = ""  // 改进建议
    var originality: String? = ""// 文章原创性
}
