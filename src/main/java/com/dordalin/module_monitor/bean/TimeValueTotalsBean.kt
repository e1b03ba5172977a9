/*
 * Serializable record of a name with planned and real cost and time, all kept as strings.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class TimeValueTotalsBean(
    var name: String,
    var planCost: String,
    var realCost: String,
    var planTime: String,
    var realTime: String
) :
    Serializable
