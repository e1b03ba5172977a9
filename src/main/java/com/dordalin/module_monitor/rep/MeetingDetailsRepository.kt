/*
 * Wraps the meeting endpoints. A GET loads one meeting by id, five PUT calls change its running
 * state, and two POST calls sign a participant in or out. Each method makes a single suspending
 * request and shares no state with the others. This class does not check the order in which state
 * changes are requested.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.MeetingBean
import rxhttp.RxHttp
import rxhttp.toParser

/**
 * In the detail URL, meetingId is appended directly as the last path segment, while the start,
 * stop, end, delay and cancel PUTs send it in a JSON body. Sign and leave read both meetingId and
 * participantId from the MeetingBean, so a bean returned by meetingDetails already carries what
 * they need. Every method parses the reply with DataResponseParser and suspends in await until the
 * request completes.
 */
class MeetingDetailsRepository {

    /**
     * 会议详情
     */
    suspend fun meetingDetails(meetingId: String): MeetingBean =
        RxHttp.get(HttpConstants.base_url + "project/meeting/" + meetingId)
            .toParser(object : DataResponseParser<MeetingBean>() {})
            .await()

    /**
     * 会议开始
     */
    suspend fun startMeeting(meetingId: String): String =
        RxHttp.putJson(HttpConstants.base_url + "project/meeting/start")
            .add("meetingId", meetingId)
            .toParser(object : DataResponseParser<String>() {})
            .await()

    /**
     * 会议暂停
     */
    suspend fun stopMeeting(meetingId: String): String =
        RxHttp.putJson(HttpConstants.base_url + "project/meeting/stop")
            .add("meetingId", meetingId)
            .toParser(object : DataResponseParser<String>() {})
            .await()

    /**
     * 会议结束
     */
    suspend fun endMeeting(meetingId: String): String =
        RxHttp.putJson(HttpConstants.base_url + "project/meeting/end")
            .add("meetingId", meetingId)
            .toParser(object : DataResponseParser<String>() {})
            .await()

    /**
     * 会议延时
     */
    suspend fun delayMeeting(meetingId: String): String =
        RxHttp.putJson(HttpConstants.base_url + "project/meeting/delay")
            .add("meetingId", meetingId)
            .toParser(object : DataResponseParser<String>() {})
            .await()

    /**
     * 会议取消
     */
    suspend fun cancelMeeting(meetingId: String): String =
        RxHttp.putJson(HttpConstants.base_url + "project/meeting/cancel")
            .add("meetingId", meetingId)
            .toParser(object : DataResponseParser<String>() {})
            .await()

    /**
     * 会议签到
     */
    suspend fun meetingSign(meetingBean: MeetingBean): String =
        RxHttp.postJson(HttpConstants.base_url + "project/participants/sign")
            .add("meetingId", meetingBean.meetingId)
            .add("participantId", meetingBean.participantId)
            .toParser(object : DataResponseParser<String>() {})
            .await()

    /**
     * 会议签退
     */
    suspend fun meetingLeave(meetingBean: MeetingBean): String =
        RxHttp.postJson(HttpConstants.base_url + "project/participants/leave")
            .add("meetingId", meetingBean.meetingId)
            .add("participantId", meetingBean.participantId)
            .toParser(object : DataResponseParser<String>() {})
            .await()
}
