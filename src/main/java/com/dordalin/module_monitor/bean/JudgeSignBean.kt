package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * 内容：判断是否需要签到的bean
 */
class JudgeSignBean(
    var userId: String,
    var examineCycle: String,
    var examineId: String?,
    var isNeedSign: Boolean,
    var examineIsSign: Boolean
) : Serializable
