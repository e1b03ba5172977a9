/*
 * Holds one chat entry in the message list and can be serialized whole; reading groupLogo returns
 * a fixed fallback address whenever the stored value is null or empty.
 */
package com.dordalin.module_monitor.bean

import com.drarerix.lib_utils.util.StringUtils

import java.io.Serializable

/**
 * 消息记录bean
 *
 */
class MessageRecordBean : Serializable {

    var unreadCount: Int = 0
    /**
     * These flags are Int values, not booleans, and start at 0.
     */
    var isTop: Int = 0
    var isHidden: Int = 0
    var chatId: String = ""
    var chatName: String = ""
    var chatType: String = ""
    var groupType: String = ""
    var orderNumber: Int = 0
    var lastTime: Long = 0
    var msgInfo: String? =""
    var sendDevice: String = ""

    // 为空时返回默认头像地址
    var groupLogo: String? =""
        get() = if (StringUtils.isEmpty(field)) "https://1234" else field

    /**
     * Kept as a string flag that defaults to "0".
     */
    var isOproMe: String = "0"
    
    }
