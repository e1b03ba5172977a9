package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * 材料预算
 */
class CostMaterialBudgetBean : Serializable {

    var materialCode: String = ""  //材料编码

    var materialName: String = ""  //材料名称

    var materialType: String = ""  //材料类型

    var materialPrice: String = ""  //材料单价

    var planUse: String = ""  //计划用量

    var totalMoney: String = ""  //总金额

    /**
     * Only remark is nullable, yet it still starts as an empty string.
     */
    var remark: String? = ""  //备注

}
