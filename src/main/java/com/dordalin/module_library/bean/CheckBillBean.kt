/*
 * Holds one inspection bill. The plain text fields default to empty strings, the status fields are
 * nullable strings, and the nested detail and history lists start empty, so a fresh instance is
 * usable before any data is filled in.
 */
package com.dordalin.module_library.bean

import java.io.Serializable

class CheckBillBean: Serializable {

    var id                  =   ""  //主键

    var billCode            =   ""  //工单号

    var schemeName          =   ""  //检测方案

    var contractCode        =   ""

    var remark              =   ""

    var materialModel       =   ""  //物料型号

    var productCode         =   ""  //产品编码

    var billType            =   ""  //入库类型

    var materialName        =   ""

    var materialCode        =   ""  //物资编码

    var materialId          =   ""

    var schemeId            =   ""

    var suppliersName       =   ""  //供应商

    var createTime          =   ""  //发起时间

    var suppliersId         =   ""

    var detailUserNames     =   ""

    var createBy            =   ""

    var createUserId        =   ""

    /**
     * These status codes are strings, so compare them against "1" rather than 1; for viewStatus,
     * treat null the same as "0".
     */
    var viewStatus: String?       =   ""  //  是否为发起待办（1代表是，0、null代表不是）

    var billCheckResult: String?  =   ""  // 录入结果（录入结果:0待录入，1,合格，2不合格，3让步接收）

    var billStatus: String?       =   ""  // 检测状态（1，待录入   3，审核中   4，审核驳回）

    var btnShowCheckBill: String? =   ""  // 检测单生成状态（0，表示还没生成检测单  1，表示生成检测单了）

    /**
     * Nullable despite the 0 default, so a reader must handle null.
     */
    var myCheckCount: Int?        =   0

    var detailList          = arrayListOf<CheckBillDetailsBean>()

    var hisItemList         = arrayListOf<CheckRecordBean>()
}
