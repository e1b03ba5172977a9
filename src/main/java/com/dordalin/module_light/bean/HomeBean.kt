/*
 * Bundles the home page totals, weekly list and series; only Week is nullable, so readers must
 * check it.
 */
package com.dordalin.module_light.bean

import java.util.ArrayList

class HomeBean(
    var all: AllBean,
    var weekList: ArrayList<WeekListBean>,
    var Month: MonthBean,
    var lightDayData: ArrayList<NameValueBean>,
    var reduceEnergy: ArrayList<NameValueBean>,
    var Week: WeekBean?
) {

}
