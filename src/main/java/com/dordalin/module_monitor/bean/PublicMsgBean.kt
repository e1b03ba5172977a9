package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * isPublic is held as text, not a Boolean, so checks on it compare strings.
 */
class PublicMsgBean(
    var id: String,//	信息ID	string
    var typeName: String,//信息类型	string
    var isPublic: String,//	是否公告
    var createTime: String,//	创建时间	string
    var title: String,//	标题	string
    var content: String,//	内容	string
    var businessId: String,//	业务ID	string
    var type: String,//	类型	string
) : Serializable
