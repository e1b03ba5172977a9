/*
 * Holds one operation entry on an order, the kind kept in OrderBean.operationList, as a
 * Serializable record whose properties all have defaults. Several of its fields, including
 * insOrderId, are nullable.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

class OrderOperationBean : Serializable{

    var userName: String = ""

    var userOperation: String = ""

    var updateTime: String? = ""

    var operCome: String = ""

    var userFileIds: String? = ""

    var remark: String? = ""

    var id: String? = ""

    var insOrderId: String? = ""

    //专节ai审核记录
    var aiCheckFileList: ArrayList<AiCheckBean>? = ArrayList()
}
