/*
 * Holds one unit's totals, the previous value, the current count and the change between them, all
 * starting at zero.
 */
package com.dordalin.module_library.bean

import java.io.Serializable

class LoginInfoTotalBean : Serializable {
    /**
     * 单位名称
     */
    var unitName=""

    /**
     * 前值
     */
    var befTotal = 0

    /**
     * 数量
     */
    var dataTotal = 0

    /**
     * 环比值
     */
    var diffTotal = 0

    var trendType = 0

    var dataStatus = 0

}
