/*
 * Serializable department entry with its level, name, and query level and type settings.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class HistoryBean(

    var deptId: String?,
    var deptLevel: String,
    var name: String,
    var nowDept: Boolean,  //是否选中
    var queryLevel: Int,
    var queryType: Int  //0水，1，电量，
) : Serializable {

}
