/*
 * Mutable holder for one settlement-list entry, with its amounts, tax rate and prices kept as
 * strings rather than numbers.
 */
package com.dordalin.module_monitor.bean

/**
 * The non-null arguments are id, taskCode, taskName, execContent, taskResponsibleName, execTime
 * and isChoose; the other nineteen accept null.
 */
class SettlementListBean(
    var id: String, var taskCode: String, var fileList: String?, var fillDate: String?,
    var taskName: String, var execContent: String, var taskResponsibleName: String,
    var execTime: String, var itemAmount: String?, var itemTax: String?, var signId: String?,
    var unAmount: String?, var unitPrice: String?, var unit: String?,
    var selectId: String?, var endType: String?,
    var incomeClassName: String?, var allAmount: String?,
    var incomeType: String?, var incomeTypeName: String?, var number: String?,
    var amount: String?, var taxRate: String?,
    var checkAmount: String?, var contractName: String?,var isChoose: Boolean
)
