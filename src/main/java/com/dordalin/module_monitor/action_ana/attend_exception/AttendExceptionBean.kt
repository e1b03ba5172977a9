package com.dordalin.module_monitor.action_ana.attend_exception

class AttendExceptionBean {
    var nickName: String = ""     //用户姓名
    var date: String? = ""        //日期
    var status: String = ""      //用户考勤状态
    var workPunchDate: String = ""   //上班打卡日期
    var workPunchTime: String = ""  //上班打卡时间
    var afterPunchDate: String = "" //下班打卡日期
    var afterPunchTime: String = "" //下班打卡时间
    /**
     * The adapter reads 1 as Monday through 7 as Sunday.
     */
    var weekdayNum = 1  //周几
}
