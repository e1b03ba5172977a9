/*
 * Carries a read status plus three lists that start empty but accept null, and one optional
 * performance bean.
 */
package com.dordalin.module_monitor.bean

/**
 * 消息VO bean
 *
 */
class MessageVoBean {
    var readStatus: String=""
    var boardTaskList:ArrayList<BoardTaskListBean>?=ArrayList()
    var annunciateTripList:ArrayList<AnnBean>?=ArrayList()
    var annunciateCarList:ArrayList<AnnBean>?=ArrayList()
    var groupDeptPerformance :GroupDeptPerformanceBean?=null
}
