package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * Nothing here keeps score within minValue and maxValue.
 */
class DeductReasonBean(
    var maxValue: Float,// 扣分范围(最大值)
    var minValue: Float,// 扣分范围(最小值)
    var score: Float,// 实际扣分值
    var setScore: Float,// 设置扣分值
    var sourceId: String, // 扣分项ID
    var rulesType: String // 类型(个人 单位...)   (DEDUCT_SCORE_RULES_TYPE_JGFL)
) : Serializable {
}
