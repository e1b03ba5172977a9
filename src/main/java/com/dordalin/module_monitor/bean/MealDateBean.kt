/*
 * Groups one fill date's meal records with breakfast, lunch and dinner totals, which are passed in
 * rather than summed from the list here.
 */
package com.dordalin.module_monitor.bean

import java.util.ArrayList

class MealDateBean(
    totalBreakfastNum: Int,
    totalLunchNum: Int,
    totalDinnerNum: Int,
    fillDate: String,
    list: ArrayList<MealRecordBean>
) {
    var totalBreakfastNum = totalBreakfastNum//早餐份数
    var totalLunchNum = totalLunchNum//午餐份数
    var totalDinnerNum = totalDinnerNum//晚餐份数
    var fillDate = fillDate//填报日期
    var list = list//餐份信息
}
