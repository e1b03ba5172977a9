package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * All eight fields are required non-null strings, and the times stay as unparsed text.
 */
class PaperDetailRecordBean(
    // 申请单详情编号
    var detailId: String,
    //终止方式
    var endWay: String,
    //终止方式名称
    var endWayName: String,
    //记录编号
    var id: String,
    //申请单编号
    var paperId: String,
    //申请单记录结束时间
    var recordEndTime: String,
    //申请单记录开始时间
    var recordStartTime: String,
    //记录时间
    var recordTime: String
) : Serializable
