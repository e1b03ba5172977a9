package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * 规范详情bean
 *
 */
class NormDetailsBean(
    var normCode: String,
    var normName: String,
    var normDescribe: String,
    var normType: String,
    var normWay: String,
    var normGroup: String,
    var type: String,
    var status: String,
    var normSort: String,
    var normScore: String,
    var rules : ArrayList<NormRuleBean> = ArrayList(),
    var remark: String?,
) : Serializable
