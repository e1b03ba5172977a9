package com.dordalin.module_monitor.bean

/**
 * 开具发票，暂存和保存数据类
 */
class InvoiceListBean(

    var id: String,// 任务id
    var taskCode: String,// 任务code
    var taskName: String,// 任务名称
    var taskContent: String,// 任务内容
    var incomeClassName: String,//  收入分类名称
    var incomeTypeName: String,//  收入类型名称
    var execContent: String,// 施工内容
    var taskResponsibleName: String,// 任务责任人
    var execTime: String,// 执行时间
    var incomeClass: String,// 任务收入分类
    var incomeType: String,// 任务收入类型
    var invoiceExecAmount: String,// 需开票
    var itemAmount: String?,// 开具工单
    var execAmount: String?,// 工单金额
    var settlementExecAmount: String?,//  开具结算单
    var useAmount: String?,//  结算单金额
    var selectId: String?,//                选择框id
    var settlementId: String?,//            结算单id
    var invoiceId: String?,//               工单id
    var amount: String?,//                可开票（本次开票）
    var checkAmount: String?,//            含税不含税显示
    var taxRate: String?,//          taxRate   费率
    var endType: String,
    var contractName: String?,
    var notTaxRateAmount:String?,// 不含税金额
    var offsetAmount:String?,// 停工金额
    var fileList:String?,
    var isChoose:Boolean

)
