/*
 * Serializable outcome record that also serves as a multi-item list entity. Its itemType is parsed
 * from outcomeType, so a multi-type adapter from the library chooses a row layout for each outcome
 * type.
 */
package com.dordalin.module_monitor.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class OutcomeRecordBean : Serializable, MultiItemEntity {
    var id: String = ""
    var mainId: String = ""
    var proId: String = ""
    var nickName: String = ""
    var remark: String? = ""

    var outcomeType: String = "" //支出类型
    var outcomeTypeName: String = ""
    var status: Int = -1 //审核状态

    var amount: String = "" //总金额
    var taxRate: String = "" //税率
    var unit: String = "元" //总金额单位
    var itemPrice: String? = "" // 单价
    var itemAmount: String? = "" // 总金额
    var materialModel: String? = "" // 规格型号
    var itemTax: String = ""
    var fillDate: String = ""
    var userId: String = ""
    var allAmount: String = "" //总费用
    var outcomeDetail: String = "" //支出明细
    var outcomeDetailName: String = ""
    var unitPrice: String? = "" //费用单价
    var number: String? = "" //数量

    /**
     * The value is parsed again on every read. outcomeType must hold a decimal integer, so "2"
     * gives 2, while the empty default throws NumberFormatException.
     */
    override val itemType: Int get() {
        return outcomeType.toInt()
    }
}
