/*
 * Fetches pages of chat history and downloads message attachments. chatHistory builds a GET query
 * for 30 messages per page and adds each optional filter only when it is set. downloadFile saves
 * the message URL into the external downloads folder, under a name taken from msgInfo. Both
 * methods suspend and must run inside a coroutine.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.chat.MessageBean
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import rxhttp.RxHttp
import rxhttp.RxHttpNoBodyParam
import rxhttp.await
import rxhttp.toDownload
import rxhttp.toParser

/**
 * 获取历史消息
 */
class ChatHistoryRepository {
    /**
     * An empty or null string, a zero in either time bound, and a null bean each mean "no filter";
     * nothing checks that startMills is before endMills.
     */
    suspend fun chatHistory(
        bean: ChatInfoBean, pageNum: Int,
        msgType:String,queryText:String?,// 开始时间和结束时间
        startMills: Long, endMills: Long,
        msgDeptId:String?,
        queryUserIds:String?,
        curStationBean: CommonWellBean?, // station
        curWellBean: CommonWellBean?, // well
    ):ArrayList<MessageBean>{

        val param: RxHttpNoBodyParam = RxHttp.get(String.format("%sproduction/chat/history", HttpConstants.base_url))
            .add("pageNum", pageNum)
            .add("pageSize", 30)
            .add("chatId",bean.chatId)
            .add("userId",UserInfoStore.getUserID())
        param.add("msgType",msgType)
        if(!StringUtils.isEmpty(queryText)){
            param.add("queryText",queryText)
        }
        // Both bounds must be non-zero; with startMills = 0 and endMills set, for example, no time
        // filter is sent at all.
        if(startMills!=0L && endMills!=0L){
            param.add("startTime",TimeUtils.millis2String(startMills))
            param.add("endTime",TimeUtils.millis2String(endMills))
        }
        if(!StringUtils.isEmpty(msgDeptId)){
            param.add("msgDeptId",msgDeptId)
        }
        // queryUserIds is sent as the first element of an array parameter

        if(!StringUtils.isEmpty(queryUserIds)){
            param.add("queryUserIds[0]",queryUserIds)
        }

        if(curStationBean!=null){
            param.add("msgStationId",curStationBean.subID)
        }
        if(curWellBean!=null){
            param.add("msgWellId",curWellBean.subID)
        }
        // isAsc always carries "desc", whatever other filters are set.
        param.add("isAsc","desc")
        return param.toParser<ArrayList<MessageBean>>(object :
            RowResponseParser<ArrayList<MessageBean>>() {}).await()
    }

    suspend fun downloadFile(bean: MessageBean):String {
        val param: RxHttpNoBodyParam = RxHttp.get(bean.url)
        // Takes the text after the last '/', so "files/a/report.pdf" gives "report.pdf"; a msgInfo
        // with no '/' is used whole.
        val fileName = bean.msgInfo.toString().substringAfterLast('/')
        // No '/' can remain in the name, so only "." and ".." could point outside a plain file
        // name in the downloads folder; these and empty names throw IllegalArgumentException
        // before any request is made.
        require(fileName.isNotEmpty() && fileName != "." && fileName != "..") { "Invalid file name" }
        // Returns the local path that rxhttp yields once the download completes.
        return param.toDownload(
            AppConstants.localExternalDownloadsPath+ "/" + fileName
        ).await()
    }

}
