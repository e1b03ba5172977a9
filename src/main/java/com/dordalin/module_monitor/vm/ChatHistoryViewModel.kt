/*
 * Fetches one page of filtered chat history and downloads message files, running each repository
 * call inside the base view model's launch and publishing results through LiveData. A failed
 * history request also posts an error code so observers can react. A download publishes its local
 * path only when the file exists and is non-empty; otherwise it shows a toast.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.chat.MessageBean
import com.dordalin.module_monitor.rep.ChatHistoryRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.FileUtils

import java.util.ArrayList

class ChatHistoryViewModel : BaseViewModel() {
    private val rep: ChatHistoryRepository by lazy { ChatHistoryRepository() }

    companion object {
        /**
         * Posted through postErrorValue when chatHistory fails, so observers can tell this failure
         * apart from others.
         */
        const val get_chat_history_failed = 1002
    }

    val historyMessageList = MutableLiveData<ArrayList<MessageBean>>()

    fun chatHistory(
        bean: ChatInfoBean,
        pageNum: Int,
        msgType: String,
        queryText: String,
        startMills: Long,
        endMills: Long,
        msgDeptId: String,
        queryUserIds: String,
        curStationBean: CommonWellBean?,
        curWellBean: CommonWellBean?
    ) {
        // Runs without a loading indicator, unlike downloadFile.
        launch(isShowLoading = false, block = {
            rep.chatHistory(
                bean,
                pageNum,
                msgType,
                queryText,
                startMills,
                endMills,
                msgDeptId,
                queryUserIds,
                curStationBean,
                curWellBean
            ).apply {
                // Replaces the whole list on each call; pageNum only goes to the repository, and
                // no merging with earlier pages happens here.
                historyMessageList.value = this
            }
        }, error = {
            postErrorValue(get_chat_history_failed)
        }, isShowError = true)
    }

    //下载消息文件
    val localFilePath = MutableLiveData<String>()

    fun downloadFile(bean: MessageBean) {
        launch(
            loadingMsg = "正在下载...",
            block = {
                rep.downloadFile(bean).apply {
                    // only publish the path when a non-empty file actually landed on disk
                    if (FileUtils.isFileExists(this) && FileUtils.getLength(this) > 0L) {
                        // this@apply is the path string the repository returned.
                        localFilePath.value = this@apply
                    } else {
                        "下载失败".toastFailedMiddle()
                    }
                }
            },
            error = {},
            isShowError = true
        )
    }

}
