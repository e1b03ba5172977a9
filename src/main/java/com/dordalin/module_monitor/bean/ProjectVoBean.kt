/*
 * Serializable holder of two nullable Double lists and one nullable String list.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

class ProjectVoBean(
    var dataBudget: ArrayList<Double>?,
    var dataReally: ArrayList<Double>?,
    var xAxisData: ArrayList<String>?
) : Serializable
