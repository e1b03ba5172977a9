package com.dordalin.module_monitor.bean

/**
 * 追加文字通知
 */
class AppendTextBean(var clientMsgId: String = "", var appendText: String,var appendOperationId:String)
