package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * Only deviceTotalTime and realCost may be null; all other values are required.
 */
class CostValueTotalsBean(
    var costCode: String, //费用代号
    var costName: String, //费用工序名称
    var deviceDayPrice: String, //设备天价
    var devicePlanUse: String, //设备预计使用时间
    var deviceTotalTime: String?, //设备总时间
    var planCost: String, //计总预算费用
    var realCost: String? //计总实际费用
) : Serializable
