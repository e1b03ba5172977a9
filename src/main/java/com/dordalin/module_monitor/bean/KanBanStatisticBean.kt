package com.dordalin.module_monitor.bean

/**
 * 内容：领导看板应答实体类
 */
class KanBanStatisticBean(
    var sendByMeDelayFinish: String


    )
