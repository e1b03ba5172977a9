/*
 * Handles chat records and file uploads through the repository. chatList puts the records it
 * fetches into messageRecordList and posts code 1001 on error. uploadFile sends a local path to
 * the repository's uploadImage and publishes the returned ServerFileBean. It asks launch to show
 * loading and gives no onError handler.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.rep.TransMessageRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class TransMessageViewModel : BaseViewModel() {
    private val rep: TransMessageRepository by lazy { TransMessageRepository() }

    val messageRecordList = MutableLiveData<ArrayList<MessageRecordBean>>()

    val serverFileBean = MutableLiveData<ServerFileBean>()

    fun chatList() {
        launch(block = {
            var record = rep.chatList()
            messageRecordList.value = record
        }, onError = {
            postErrorValue(query_chat_list_failed, it.getErrorMsg())
        })
    }

    /**
     * filePath is passed to uploadImage unchanged.
     */
    fun uploadFile(filePath: String) {
        launch(block = {
            var bean = rep.uploadImage(filePath)
            serverFileBean.value = bean
        }, showLoading = true)
    }

    companion object {
        /**
         * chatList's onError handler passes this code to postErrorValue.
         */
        const val query_chat_list_failed = 1001
    }
}
