/*
 * Wraps the chat-list endpoints: one call loads the current user's chats, and three others change
 * a single chat's state by chatId. Each is a stateless suspend RxHttp request that throws from
 * await on failure.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.MessageRecordBean
import rxhttp.RxHttp
import rxhttp.toParser

class MessageRepository {
    /**
     * The user id is read from UserInfoStore at call time. Page 1 with size 999 loads the list in
     * one request, so more than 999 chats would not all appear.
     */
    suspend fun chatList():ArrayList<MessageRecordBean>{
        return RxHttp
            .get(HttpConstants.base_url + "production/chat/list")
            .add("userId", UserInfoStore.getUserID())
            .add("pageNum", "1")
            .add("pageSize", "999")
            .toParser<ArrayList<MessageRecordBean>>(object : RowResponseParser<ArrayList<MessageRecordBean>>(){})
            .await()
    }
    /**
     * Pin, unpin and hide each send chatId as a form-encoded PUT body, not JSON, and decode the
     * reply into a String.
     */
    suspend fun toTop(chatId:String):String{
        return      RxHttp.putForm(HttpConstants.base_url + "production/chat/toTop")
            .add("chatId",chatId)
            .toParser<String>(object : DataResponseParser<String>(){})
            .await()
    }
    suspend fun noTop(chatId:String):String{
        return      RxHttp.putForm(HttpConstants.base_url + "production/chat/noTop")
            .add("chatId",chatId)
            .toParser<String>(object : DataResponseParser<String>(){})
            .await()
    }
    suspend fun hideChat(chatId:String):String{
        return      RxHttp.putForm(HttpConstants.base_url + "production/chat/toHidden")
            .add("chatId",chatId)
            .toParser<String>(object : DataResponseParser<String>(){})
            .await()
    }
}
