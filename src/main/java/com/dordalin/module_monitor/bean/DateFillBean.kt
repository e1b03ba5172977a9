/*
 * One day's text totals plus FillDetailsBean entries; not Serializable.
 */
package com.dordalin.module_monitor.bean

import java.util.ArrayList

class DateFillBean {
    var day: String = "" //日期 2021-06-18
    var allIncomeAmount: String? = "" //总产值 99.0
    var allOutcomeAmount: String? = "" // 计划完成情况(已完成) 99.0
    var allWorkHours: String? = "" // 总工时 8.0
    var reportableHours: String? = "" // 可填报工时 0.0
    /**
     * Nullable though it starts as an empty list.
     */
    var fills: ArrayList<FillDetailsBean>? = ArrayList()
}
