/*
 * Serializable pair of non-null Float scores, given positionally in constructor order.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class BoardTaskScoreBean (
    var deptTaskScore :  Float, // 部门分数
    var myTaskScore :  Float // 个人分数
): Serializable
