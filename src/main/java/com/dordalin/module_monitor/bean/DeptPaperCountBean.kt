/*
 * Gathers a department's fill-in statistics in one Serializable object: user counts, their user
 * lists, work-time rankings, and pie and chart data.
 */
package com.dordalin.module_monitor.bean

import com.dordalin.module_library.bean.UserBean

import java.io.Serializable
import java.util.ArrayList

class DeptPaperCountBean(
    var totalUserNumber: Int,
    var mustUserNumber: Int,
    var fillUserNumber: Int,
    var noFillUserNumber: Int,
    var leaveUserNumber: Int,
    var totalUserList: ArrayList<UserBean>,
    var mustUserList: ArrayList<UserBean>,
    var leaveUserList: ArrayList<UserBean>,
    var noFillUserList: ArrayList<UserBean>,
    var workTimeUserRank10: ArrayList<WorkTimeRankBean>,
    var notPassList: ArrayList<WorkTimeRankBean>,
    var submitTypePie: ArrayList<SubmitTypePieBean>,
    var submitTypePieData: SubmitTypePieDataBean,
    var taskNumPie: ArrayList<SubmitTypePieBean>,
    var taskNumPieData: TaskNumPieDataBean,
    var workTimePie: ArrayList<SubmitTypePieBean>,
    var workTimePieData: WorkTimePieDataBean,
    var postChart: PostChartBean
):Serializable
