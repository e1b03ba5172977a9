/*
 * Serializable plan and real output strings plus an OutputValueBean list, all required at
 * construction.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

class OutputStatisticsBean(
    var planOut: String,
    var realOut: String,
    var outputValueTotals: ArrayList<OutputValueBean>
) : Serializable
