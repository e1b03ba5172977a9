/*
 * Loads the chat list into messageRecordList and pins, unpins or hides a chat through
 * MessageRepository. Each result is reported through postSuccessValue or postErrorValue, tagged
 * with one of the integer codes in the companion object. Loading the list is silent: it shows no
 * loading state or error toast, and a failure is posted as query_chat_list_failed with the error
 * message. The three chat actions show loading and error toasts instead.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.rep.MessageRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg
import kotlinx.coroutines.Job

class MessageViewModel :BaseViewModel(){

    private val rep:MessageRepository by lazy { MessageRepository() }
    var chatListJob:Job?=null

    //从网络中获取会话列表
    val messageRecordList=MutableLiveData<ArrayList<MessageRecordBean>>()//会话列表

    fun chatList(){
        // Cancel any earlier list request so that an older call still running cannot write its
        // result over the list from a newer call.
        chatListJob?.cancel()
        chatListJob=launch(isShowErrorToast = false,block = {
            val lst=rep.chatList()
            messageRecordList.value= lst
        },error = {
            //失败
            postErrorValue(query_chat_list_failed,it.getErrorMsg())
        },isShowLoading = false)
    }

    //置顶聊天
    fun toTop(chatId:String){
        launch(isShowErrorToast = true,block = {
            rep.toTop(chatId)
            postSuccessValue(to_top_success)
        },isShowLoading = true)
    }

    //取消置顶聊天
    fun noTop(chatId:String){
        launch(isShowErrorToast = true,block = {
            rep.noTop(chatId)
            postSuccessValue(no_top_success)
        },isShowLoading = true)
    }

    //隐藏聊天
    fun hideChat(chatId:String){
        // This is the only success post here that carries the chatId along with its code.
        launch(isShowErrorToast = true,block = {
            rep.hideChat(chatId)
            postSuccessValue(hide_chat_success,chatId)
        },isShowLoading = true)
    }

    /**
     * Observers tell results apart only by these codes, so each value must stay distinct within
     * this class.
     */
    companion object{
        const val query_chat_list_failed=0//查询会话失败
        const val to_top_success=1//聊天置顶成功
        const val no_top_success=2//取消置顶成功
        const val hide_chat_success=3//隐藏聊天成功
    }
}
