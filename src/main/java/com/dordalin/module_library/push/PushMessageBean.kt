package com.dordalin.module_library.push

/**
 * 推送消息
 */
class PushMessageBean(
        /**
         * 消息种类
         */
        var category:String,
        /**
         * json信息
         */
        var jsonString:String
        ) {

}
