/*
 * Serializable record of one user's fill on a date, holding a list of ManHourRecordBean entries.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

class ClockFillBean : Serializable {


    var userId: String = ""

    var nickName: String = ""

    var fillDate: String = ""

    /**
     * Starts as an empty list.
     */
    var proIncomWorkLists: ArrayList<ManHourRecordBean> = arrayListOf()



}
