package com.dordalin.module_monitor.bean

/**
 * 菜单bean
 *
 */
class MenuBean(
    var menuId: String,
    var breakfast: String,
    var breakfastTime: String,
    var lunch: String,
    var lunchTime: String,
    var dinner: String,
    var dinnerTime: String,
    var fillDate: String,
)
