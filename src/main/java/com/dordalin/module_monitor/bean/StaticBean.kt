package com.dordalin.module_monitor.bean

/**
 * Each count starts at 0 until it is assigned.
 */
class StaticBean() {
    //缺卡数
    var noAttendNum: Int=0
    //迟到数
    var lateNum: Int=0
    //早退数
    var earlyNum: Int=0
    //请假/外出
    var leaveOrOutNum: Int=0
    //未出勤
    var noWorkNum: Int=0
    //非工作日未出勤
    var noWorkdayNum: Int = 0
}
