package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * Every field is a required non-null string, including the rating in perResult.
 */
class PerDeptBean(
    // 编号
    var id: String,
    //部门编号
    var perDeptId: String,
    // 部门名称
    var perDeptName: String,
    // 用户名
    var bindUserName: String,
    // 绩效评级 卓越 优秀 良好 航基本胜任 不称职
    var perResult: String
) : Serializable
