package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * Costs are kept as strings, not numbers. Only realCost may be null.
 */
class QiJianCostValueTotalsBean(
    var costCode: String,//	科目编码	string
    var planCost: String,//	科目计划成本
    var costName: String,//	科目名称	string
    var realCost: String?,//	科目完成成本	(非必须)
) : Serializable
