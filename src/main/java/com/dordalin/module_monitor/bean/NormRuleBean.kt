package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * 规范规则bean
 *
 */
class NormRuleBean (
    var minValue: Float,
    var maxValue: Float,
    var sourceId: String,
    var setScore: Float,
    var rulesType: String,
) : Serializable
