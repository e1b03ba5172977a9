/*
 * Serializable container holding a total string beside a list of CostPackageBudgetBean rows.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * 费用预算基础包总列表数据模型
 */
class CostPackageBudgetTotalBean : Serializable {
    var total: String = "" //总计(基础包)
    var dataList: ArrayList<CostPackageBudgetBean> = ArrayList()
}
