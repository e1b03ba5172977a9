/*
 * Holds six mutable Int counts of project states, each zero by default, with no logic linking
 * them.
 */
package com.dordalin.module_monitor.bean

class ProjectProgressChartVoBean {
    var projectNum: Int = 0//总项目数
    var projectNotStartNum: Int = 0//-项目未开始数(在周期内)
    var projectFinishedNum: Int = 0//-按时完工数(提前完工算准时)
    var projectOverdueFinishedNum: Int = 0//-逾期完工数
    var projectDoingNum: Int = 0//-项目施工中数:
    var projectOverdueNum: Int = 0//处于逾期状态项目数
}
