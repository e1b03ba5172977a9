package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * 包干预算
 */
class CostPackageBudgetBean : Serializable {

    var costDetail: String = ""   //费用台账

    var costName: String = "" //合同名称

    /**
     * Amounts are kept as text; parse them before doing arithmetic.
     */
    var costTotal: String = ""//费用总金额

    var projectId: String = ""//项目ID

    var supplier: String = ""//供应商
}
