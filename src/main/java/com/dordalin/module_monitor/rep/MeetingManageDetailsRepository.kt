/*
 * Backs a single-meeting view: it fetches one meeting by id, sends the same start, stop, end,
 * delay, cancel, sign and leave requests as MeetingListRepository, and downloads an attached file.
 * Each call is a stateless suspend RxHttp request that resolves in await or throws there.
 * Downloads pass through downloadTarget, which builds the local path and confirms it stays inside
 * the external downloads directory before the request is made.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.MeetingBean
import rxhttp.RxHttp
import rxhttp.toDownload
import java.io.File
import rxhttp.toParser

class MeetingManageDetailsRepository {
     /**
      * The id is the final path segment, and the single-object reply is decoded with
      * DataResponseParser into a MeetingBean.
      */
     suspend fun meetingDetails(meetingId:String):MeetingBean{
         return RxHttp.get(HttpConstants.base_url+"project/meeting/"+meetingId)
             .toParser<MeetingBean>(object : DataResponseParser<MeetingBean>(){})
             .await()
     }

    /**
     * JSON PUT carrying only meetingId; the four methods after it differ only in the path segment.
     */
    suspend fun startMeeting(meetingId:String):String{
        return RxHttp
            .putJson(HttpConstants.base_url + "project/meeting/start")
            .add("meetingId", meetingId)
            .toParser<String>(object : DataResponseParser<String>(){})
            .await()
    }
    suspend fun stopMeeting(meetingId:String):String{
        return RxHttp
            .putJson(HttpConstants.base_url + "project/meeting/stop")
            .add("meetingId", meetingId)
            .toParser<String>(object : DataResponseParser<String>(){})
            .await()
    }
    suspend fun endMeeting(meetingId:String):String{
        return RxHttp
            .putJson(HttpConstants.base_url + "project/meeting/end")
            .add("meetingId", meetingId)
            .toParser<String>(object : DataResponseParser<String>(){})
            .await()
    }
    suspend fun delayMeeting(meetingId:String):String{
        return RxHttp
            .putJson(HttpConstants.base_url + "project/meeting/delay")
            .add("meetingId", meetingId)
            .toParser<String>(object : DataResponseParser<String>(){})
            .await()
    }
    suspend fun cancelMeeting(meetingId:String):String{
        return RxHttp
            .putJson(HttpConstants.base_url + "project/meeting/cancel")
            .add("meetingId", meetingId)
            .toParser<String>(object : DataResponseParser<String>(){})
            .await()
    }
    /**
     * Both ids come from the passed bean and go in a JSON POST body; leave below sends the same
     * pair to a different path.
     */
    suspend fun meetingSign(meetingBean: MeetingBean):String{
        return RxHttp
            .postJson(HttpConstants.base_url + "project/participants/sign")
            .add("meetingId", meetingBean.meetingId)
            .add("participantId", meetingBean.participantId)
            .toParser<String>(object : DataResponseParser<String>(){})
            .await()
    }
    suspend fun meetingLeave(meetingBean: MeetingBean):String{
        return RxHttp
            .postJson(HttpConstants.base_url + "project/participants/leave")
            .add("meetingId", meetingBean.meetingId)
            .add("participantId", meetingBean.participantId)
            .toParser<String>(object : DataResponseParser<String>(){})
            .await()
    }

    /**
     * 下载文件
     */
    suspend fun downloadDocFile(bean: ServerFileBean):String{
        // The file is fetched from bean.url as given and written to the path from downloadTarget,
        // and await yields the saved file path as a String.
        return RxHttp.get(bean.url)
            .toDownload(
                downloadTarget(bean.fileName)
            )
            .await()
    }

    /**
     * Builds the downloads directory plus fileName, then compares canonical forms, so that ".."
     * segments and symbolic links are resolved before the check.
     */
    private fun downloadTarget(fileName: String?): String {
        val dir = AppConstants.localExternalDownloadsPath + "/"
        val path = dir + fileName
        val root = File(dir).canonicalPath
        // The trailing separator keeps a sibling such as Downloads2 from matching a root named
        // Downloads by plain prefix.
        val prefix = if (root.endsWith(File.separator)) root else root + File.separator
        // A name of "../x" resolves to the parent of the directory, fails the prefix test, and
        // require throws IllegalArgumentException. A null name is concatenated as the text null,
        // and an empty name resolves to the directory itself, which also fails.
        require(File(path).canonicalPath.startsWith(prefix)) { "Invalid file name: $fileName" }
        return path
    }
}
