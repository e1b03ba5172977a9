/*
 * Material budget rows plus the contract total; unlike its rows, this holder is not Serializable.
 */
package com.dordalin.module_monitor.bean

import java.util.ArrayList

class CostMaterialBudgetTotalBean {
    var total: String = "" //合同总金额
    var dataList: ArrayList<CostMaterialBudgetBean> = arrayListOf()
}
