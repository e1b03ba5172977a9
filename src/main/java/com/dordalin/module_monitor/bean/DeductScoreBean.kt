package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * deductScore is text while normScore and score are Float, so parse before comparing;
 * deductDetails may be null.
 */
class DeductScoreBean(
    var insOrderName: String, // 检查指令名称
    var normName1: String,// 一级规范名称
    var normName2: String,// 二级规范名称
    var normName3: String, // 三级规范名称
    var deductScore: String, // 实际扣分值
    var updateTime: String, // 扣分日期   格式(yyyy-MM-dd HH:mm:ss)
    var id: String, // 扣分项ID
    var isAppeal: String,// 是否申述(是或否) Y表示是    N表示否
    var insOrderId: String, // 检查指令ID
    var normScore:Float, // 质量管理指标标准分值
    var score:Float,//申述分数
    var insOrderType:String,//指令类型
    var deductDetails:ArrayList<DeductReasonBean>?
) : Serializable {
}
