/*
 * Serializable summary of work totals kept as strings, plus an initially empty ProCostWorkVoBean
 * list.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

class WorkUserSumBean(): Serializable {
    var totalWorkNum:String=""
    var totalMoneyNum:String=""
    var totalUserNumber:String=""
    var proCostWorkVoList: ArrayList<ProCostWorkVoBean> = arrayListOf()
}
