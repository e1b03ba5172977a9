package com.dordalin.module_monitor.bean

/**
 * 工作待办事项
 */
class CountAllBean (
    var weekWaitMe: Int, // 周待办 12
    var monthWaitMe: Int, // 月待办 5
    var monthLate: Int, // 月延误 3
    var todayWaitMe: Int, // 日待办
    var monthPlanTask: Int, // 月计划
    var monthRealTask: Int // 月实际
)
