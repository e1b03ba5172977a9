/*
 * Wraps the meeting REST endpoints as suspend calls built on RxHttp. Each method assembles one
 * request against HttpConstants.base_url, attaches its parameters, decodes the reply with a
 * project parser, and suspends in await until the reply arrives. The class holds no state, so
 * calls may run in any order; the order in which a meeting moves through start, stop, delay, end
 * or cancel is left to the caller and the server. Failures surface as exceptions thrown from await
 * to the calling coroutine.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.CountMeetingMemberBean
import com.dordalin.module_monitor.bean.MeetingBean
import rxhttp.RxHttp
import rxhttp.toParser

class MeetingListRepository {
    /**
     * isMy only picks the path, myMeetingList or list, and both get the same query. Page size is
     * fixed at 20, so page 3 sends pageNum=3 and pageSize=20. The rows reply is decoded with
     * RowResponseParser into a list.
     */
    suspend fun meetingList(page:Int,isMy:Boolean):ArrayList<MeetingBean>{
        return RxHttp
            .get( if (isMy) HttpConstants.base_url + "project/meeting/myMeetingList"
                else HttpConstants.base_url + "project/meeting/list"
            )
            .add("pageNum", page)
            .add("pageSize", 20)
            .toParser<ArrayList<MeetingBean>>(object : RowResponseParser<ArrayList<MeetingBean>>(){})
            .await()
    }
    /**
     * The meeting id forms the last path segment rather than a query parameter, and the reply is
     * decoded with DataResponseParser into a CountMeetingMemberBean.
     */
    suspend fun countMeetingMember(meetingId:String):CountMeetingMemberBean{
        return RxHttp
            .get(HttpConstants.base_url + "project/meeting/countMeetingMember/"+meetingId)
            .toParser<CountMeetingMemberBean>(object : DataResponseParser<CountMeetingMemberBean>(){})
            .await()
    }
    /**
     * Sends meetingId in a JSON body by PUT; stop, end, delay and cancel below follow the same
     * shape and differ only in the path segment.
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
     * Sign-in and leave POST a JSON body with both meetingId and participantId taken from the
     * bean, so the bean must already carry the participantId the server expects for this meeting.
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
}
