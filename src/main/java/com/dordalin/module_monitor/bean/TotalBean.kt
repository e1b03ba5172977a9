package com.dordalin.module_monitor.bean

import java.io.Serializable

class TotalBean : Serializable {
    /**
     * dataStatus : 2
     * dataTotal : 3841.10
     * diffTotal : 200
     * sourceCode : 绿油1
     * unitName : kg
     */

    var sourceCode = ""
    var unitName = ""
    var diffTotal = ""
    /**
     * Nullable, unlike the other strings, so readers must allow for null; totals like 3841.10 stay
     * text.
     */
    var dataTotal: String? = ""
    var dataStatus = -1

    /**过去 近期偏离趋势 近期物耗异常增加或减小
     * trendType :1
     * */
    var trendType = 0
}
