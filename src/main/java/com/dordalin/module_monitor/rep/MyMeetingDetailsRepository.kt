/*
 * Loads a meeting's details, changes its state by PUT (start, stop, end, delay, cancel), posts
 * participant sign-in and leave, and downloads an attached document. The five state-change methods
 * differ only in their path, and each sends just meetingId as JSON. The sign and leave calls take
 * both ids from a MeetingBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.MeetingBean
import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toParser
import java.io.File

class MyMeetingDetailsRepository {

    suspend fun meetingDetails(meetingId: String): MeetingBean {
        // meetingId is appended as the last path segment exactly as given.
        return RxHttp.get(HttpConstants.base_url + "project/meeting/myMeeting/" + meetingId)
            .toParser(object : DataResponseParser<MeetingBean>() {})
            .await()
    }

    suspend fun startMeeting(meetingId: String): String {
        // Like stop, end, delay and cancel below, this sends only meetingId by PUT and returns the
        // parsed String.
        return RxHttp.putJson(HttpConstants.base_url + "project/meeting/start")
            .add("meetingId", meetingId)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    suspend fun stopMeeting(meetingId: String): String {
        return RxHttp.putJson(HttpConstants.base_url + "project/meeting/stop")
            .add("meetingId", meetingId)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    suspend fun endMeeting(meetingId: String): String {
        return RxHttp.putJson(HttpConstants.base_url + "project/meeting/end")
            .add("meetingId", meetingId)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    suspend fun delayMeeting(meetingId: String): String {
        return RxHttp.putJson(HttpConstants.base_url + "project/meeting/delay")
            .add("meetingId", meetingId)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    //取消会议
    suspend fun cancelMeeting(meetingId: String): String {
        return RxHttp.putJson(HttpConstants.base_url + "project/meeting/cancel")
            .add("meetingId", meetingId)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    //签到
    suspend fun meetingSign(meetingBean:MeetingBean): String {
        // Both meetingId and participantId come from the bean and go into the JSON body.
        return RxHttp.postJson(HttpConstants.base_url + "project/participants/sign")
            .add("meetingId", meetingBean.meetingId)
            .add("participantId",meetingBean.participantId)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    //离开
    suspend fun meetingLeave(meetingBean: MeetingBean): String {
        return RxHttp.postJson(HttpConstants.base_url + "project/participants/leave")
            .add("meetingId", meetingBean.meetingId)
            .add("participantId",meetingBean.participantId)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }


    suspend fun downloadDocFile(bean: ServerFileBean): String {
        val destPath = AppConstants.localExternalDownloadsPath + "/" + bean.fileName
        // Canonical paths resolve ".." and symlinks, so the check below compares where the file
        // would really land.
        val baseDir = File(AppConstants.localExternalDownloadsPath + "/").canonicalFile
        // The trailing separator stops a sibling folder whose name only begins with the base
        // folder's name from passing the prefix test.
        val basePrefix = baseDir.path.let { if (it.endsWith(File.separator)) it else it + File.separator }
        val target = File(destPath).canonicalFile
        // Throws IllegalArgumentException before any request is made. For example, fileName
        // "../x.pdf" resolves to the downloads folder's parent. An empty fileName resolves to the
        // folder itself, which lacks the trailing separator, so it is rejected too.
        require(target.path.startsWith(basePrefix)) { "Invalid file name: ${bean.fileName}" }
        return RxHttp.get(bean.url)
            .toDownload(destPath)
            .await()
    }

}
