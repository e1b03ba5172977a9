/*
 * Holds three mutable Float lists and one String label list, each starting empty rather than null.
 */
package com.dordalin.module_monitor.bean

import java.util.ArrayList

class ProjectCostChartVoBean {
    var incomeData: ArrayList<Float> = arrayListOf()
    var costData: ArrayList<Float> = arrayListOf()
    var profitData: ArrayList<Float> = arrayListOf()

    var xAxisData: ArrayList<String> = arrayListOf()
}
