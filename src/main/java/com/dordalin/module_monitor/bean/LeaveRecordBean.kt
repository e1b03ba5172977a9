package com.dordalin.module_monitor.bean

/**
 * 内容：请假数据的实体类
 */
class LeaveRecordBean {

    //请假开始小时
    var leaveStartTime=""
    //请假结束小时
    var leaveEndTime=""

    //请假天数id
    var leaveConfigId=""
    //请假开始时间
    var leaveStartDate=""

    //请假结束时间
    var leaveEndDate =""



}
