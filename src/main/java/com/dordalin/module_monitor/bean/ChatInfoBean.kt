/*
 * Serializable chat record; only groupType has a default, "0", and since later parameters follow
 * it, omitting it needs named arguments.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class ChatInfoBean(
    var chatId:String,
    var chatName:String,
    var singleUserNickName:String?,
    var singleUserId:String?,
    var chatType:String,
    var groupType:String?="0",
    var groupLogo:String,
    var chatProjectId:String,
    var chatProjectName:String?,
    var chatBlockId:String,
    var chatBlockName:String
):Serializable
