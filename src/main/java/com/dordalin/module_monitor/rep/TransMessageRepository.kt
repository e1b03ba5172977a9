/*
 * Loads the current user's chat records and uploads a local image file, each as one suspending
 * RxHttp request. chatList reads the user id from UserInfoStore at call time, so it uses whoever
 * is signed in at that moment.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.MessageRecordBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class TransMessageRepository {

    suspend fun chatList(): ArrayList<MessageRecordBean> {
        return RxHttp.get(HttpConstants.base_url + "production/chat/list").let {
            it.add("userId",UserInfoStore.getUserID())
                .add("pageNum","1")
                .add("pageSize","999")
                .toParser<RowResponseParser<ArrayList<MessageRecordBean>>>().await()
        }
    }

    suspend fun uploadImage(filePath: String):ServerFileBean{
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload").let {
            // The file is sent as the multipart part named file, and the reply is parsed into a
            // ServerFileBean.
            it.addFile("file", filePath)
            it.toParser<DataResponseParser<ServerFileBean>>().await()
        }
    }
}
