/*
 * Serializable device row of budget list text fields, all starting as empty strings.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * 使用设备预算列表数据模型
 */
class CostWorkBudgetBean : Serializable {
    var deviceCode: String = ""
    var deviceId: String = ""
    var deviceModel: String = "" // 型号规格
    var deviceName: String = "" // 名称
    var devicePrice: String = "" // 单价(元)
    var planUse: String = "" // 计划预算
    /**
     * Only this and remark accept null.
     */
    var totalMoney: String? = "" // 预计费用(元)
    var remark: String? = "" // 备注
}
