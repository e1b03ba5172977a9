package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * All scores, including the monthly ones and the total, are strings, so parse them before summing
 * or comparing.
 */
class PerUserBean(
    // 编号
    var id: String,
    // 用户名
    var perUserName: String,
    // 月绩效得分
    var perScore: String,
    // 绩效评级
    var perResult: String,
    // 输入评价
    var evaluation: String,
    // 月一得分
    var monthOne: String,
    // 月二得分
    var monthTwo: String,
    // 月三得分
    var monthThree: String,
    // 综合得分
    var totalResult: String
) : Serializable
