package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * Both output values may be null and are held as text, so parse them before comparing.
 */
class OutputValueBean(
    // 实际出力 或 上网电量 (万千瓦时)
    var actualOutputValue: String?,

    //收入类型
    var incomeType: String,

    //收入 (单位：万元)
    var incomeContent: String,

    // 预算出力 或 预估发电量 (万千瓦时)
    var budgetOutputValue: String?
) : Serializable
