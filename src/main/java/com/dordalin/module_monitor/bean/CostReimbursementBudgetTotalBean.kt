/*
 * Serializable container of CostReimbursementBudgetBean rows with a total.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * 费用报销种类列表数据模型
 */

class CostReimbursementBudgetTotalBean : Serializable {
    /**
     * Nullable, unlike the list beside it.
     */
    var total: String? = ""
    var dataList: ArrayList<CostReimbursementBudgetBean> = ArrayList()
}
