/*
 * One person's meal order for a date, with the meal counts kept as Strings, and the remark and
 * add/cancel reason may be null.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class MealRecordBean(
    menuId: String,
    userName: String,
    breakfastNum: String,
    lunchNum: String,
    dinnerNum: String,
    fillTime: String,
    fillDate: String,
    remark: String?,
    addCancelReason: String?
) : Serializable {
    var menuId = menuId//订餐菜单id
    var userName = userName//填报人
    var breakfastNum = breakfastNum//早餐份数
    var lunchNum = lunchNum//午餐份数
    var dinnerNum = dinnerNum//晚餐份数
    var fillTime = fillTime//填报时间
    var fillDate = fillDate//填报日期
    var remark = remark//餐份备注
    var addCancelReason = addCancelReason//加办取消原因
    /**
     * The constructor does not set this, so every new instance starts as false until it is
     * assigned.
     */
    var isTomRecord: Boolean = false//是否为明天的菜单
}
