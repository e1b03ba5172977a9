/*
 * Runs meeting-list queries and meeting actions through the base class's launch, with each
 * repository call made inside the launched block. Query results go into two LiveData fields. Each
 * action (start, stop, end, delay, cancel, sign, leave) posts its own code from the companion
 * object once its repository call returns without throwing. Only the list query passes an error
 * block.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.CountMeetingMemberBean
import com.dordalin.module_monitor.bean.MeetingBean
import com.dordalin.module_monitor.rep.MeetingListRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

/**
 * @Package:        com.dordalin.module_monitor.vm
 * @ClassName:      MeetingListViewModel
 */
class MeetingListViewModel : BaseViewModel() {

    /**
     * Assigned whole on each meetingList call, so it holds only the latest page's result and is
     * not appended to.
     */
    val meetingList = MutableLiveData<ArrayList<MeetingBean>>()
    val countMeetingMemberBean = MutableLiveData<CountMeetingMemberBean>()

    /**
     * Created on first use by whichever method runs first, then shared by all of them.
     */
    private val rep by lazy { MeetingListRepository() }

    /**
     * The only request passed with isShowDialog and reqNow both false. On failure it posts
     * QUERY_MEETING_LIST_FAILED together with the error's message.
     */
    fun meetingList(page: Int, isMy: Boolean) {
        launch(
            block = {
                val list = rep.meetingList(page,isMy)
                meetingList.value = list
            }, error = {
                postErrorValue(QUERY_MEETING_LIST_FAILED, it.errorMsg)
            },reqNow = false, isShowDialog = false
        )
    }

    fun countMeetingMember(meetingId: String) {
        launch(
            block = {
                countMeetingMemberBean.value = rep.countMeetingMember(meetingId)
            }, isShowDialog = true, reqNow = true
        )
    }

    /**
     * postSuccessValue follows the repository call in the same block, so if that call throws, no
     * success code is posted.
     */
    fun startMeeting(meetingId: String){
        launch(
            block = {
                rep.startMeeting(meetingId)
                postSuccessValue(start_meeting_success)
            }, isShowDialog = true, reqNow = true
        )
    }

    fun stopMeeting(meetingId: String){
        launch(
            block = {
                rep.stopMeeting(meetingId)
                postSuccessValue(stop_meeting_success)
            }, isShowDialog = true, reqNow = true
        )
    }

    fun endMeeting(meetingId: String){
        launch(
            block = {
                rep.endMeeting(meetingId)
                postSuccessValue(end_meeting_success)
            }, isShowDialog = true, reqNow = true
        )
    }

    fun delayMeeting(meetingId: String){
        launch(
            block = {
                rep.delayMeeting(meetingId)
                postSuccessValue(delay_meeting_success)
            }, isShowDialog = true, reqNow = true
        )
    }

    fun cancelMeeting(meetingId: String){
        launch(
            block = {
                rep.cancelMeeting(meetingId)
                postSuccessValue(cancel_meeting_success)
            }, isShowDialog = true, reqNow = true
        )
    }

    /**
     * Sign and leave pass the whole MeetingBean to the repository rather than an id.
     */
    fun meetingSign(meetingBean: MeetingBean){
        launch(
            block = {
                rep.meetingSign(meetingBean)
                postSuccessValue(sign_meeting_success)
            }, isShowDialog = true, reqNow = true
        )
    }

    fun meetingLeave(meetingBean: MeetingBean){
        launch(
            block = {
                rep.meetingLeave(meetingBean)
                postSuccessValue(leave_meeting_success)
            }, isShowDialog = true, reqNow = true
        )
    }

    /**
     * Success codes take 0 to 6 and the list failure takes 7, all in one numbering, so a new code
     * needs a value none of these uses.
     */
    companion object{
        const val start_meeting_success = 0
        const val stop_meeting_success = 1
        const val end_meeting_success = 2
        const val delay_meeting_success = 3
        const val cancel_meeting_success = 4
        const val sign_meeting_success = 5
        const val leave_meeting_success = 6
        const val QUERY_MEETING_LIST_FAILED = 7
    }

}
