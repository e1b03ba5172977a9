package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * 资产折旧实体类
 */
class AssetDepreBean(
    var planCost: String?,
    var realCost: String?,
    var costValueTotals: ArrayList<CostValueTotalsBean>?
) : Serializable
