/*
 * Serializable row whose three text fields are non-null strings defaulting to empty.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * 费用预算报销分类列表数据模型
 */
class CostReimbursementBudgetBean : Serializable {
    var costDetail: String = "" // 费用详情
    var costName: String = "" // 费用名称
    var costTotal: String = "" // 费用(元) 1-500
}
