/*
 * Holds CostWorkBudgetBean rows and a total string; not Serializable.
 */
package com.dordalin.module_monitor.bean

import java.util.ArrayList

/**
 * 费用作业总项数据模型
 */
class CostWorkBudgetTotalBean {
    var total: String = "" //总计(检查项) 550
    var dataList: ArrayList<CostWorkBudgetBean> = ArrayList()

}
