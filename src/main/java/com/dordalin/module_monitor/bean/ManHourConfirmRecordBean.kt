package com.dordalin.module_monitor.bean

/**
 * 内容：工时核对记录的实体类
 */
class ManHourConfirmRecordBean {

    //核对时间
    var confirmTime=""
    //核对人姓名
    var confirmUserName =""
    //核对人id
    var confirmUserId=""
}
