/*
 * Backs a meeting details screen: it loads one meeting into meetingDetails, runs the meeting
 * actions through the repository, and downloads an attached file into localFilePath. Each action
 * method runs its repository call inside a launch block and then passes one companion code to
 * postSuccessValue, so a listener can tell which action finished.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.MeetingBean
import com.dordalin.module_monitor.rep.MeetingManageDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.FileUtils

class MeetingManageDetailsViewModel : BaseViewModel() {

    /**
     * Each action method posts exactly one of these codes, and the seven values are distinct so
     * the actions can be told apart.
     */
    companion object {
        const val start_meeting_success = 0
        const val stop_meeting_success = 1
        const val end_meeting_success = 2
        const val delay_meeting_success = 3
        const val cancel_meeting_success = 4
        const val sign_meeting_success = 5
        const val leave_meeting_success = 6
    }

    /**
     * Built lazily, so the repository is only created when the first request runs.
     */
    private val rep: MeetingManageDetailsRepository by lazy {
        MeetingManageDetailsRepository()
    }

    /**
     * Set only when the downloaded file exists and has a length above zero.
     */
    val localFilePath = MutableLiveData<String>()
    val meetingDetails = MutableLiveData<MeetingBean>()

    /**
     * The result is assigned through LiveData value, which must happen on the main thread; if the
     * repository call throws, the assignment is skipped and the previous details stay.
     */
    fun meetingDetails(meetingId: String) {
        launch(isShowDialog = true, block = {
            meetingDetails.value = rep.meetingDetails(meetingId)
        }, isShowErrorToast = true)
    }

    /**
     * postSuccessValue follows the repository call, so a call that throws posts no success code.
     */
    fun startMeeting(meetingId: String) {
        launch(isShowDialog = true, block = {
            rep.startMeeting(meetingId)
            postSuccessValue(start_meeting_success)
        }, isShowErrorToast = true)
    }

    fun stopMeeting(meetingId: String) {
        launch(isShowDialog = true, block = {
            rep.stopMeeting(meetingId)
            postSuccessValue(stop_meeting_success)
        }, isShowErrorToast = true)
    }

    fun endMeeting(meetingId: String) {
        launch(isShowDialog = true, block = {
            rep.endMeeting(meetingId)
            postSuccessValue(end_meeting_success)
        }, isShowErrorToast = true)
    }

    fun delayMeeting(meetingId: String) {
        launch(isShowDialog = true, block = {
            rep.delayMeeting(meetingId)
            postSuccessValue(delay_meeting_success)
        }, isShowErrorToast = true)
    }

    fun cancelMeeting(meetingId: String) {
        launch(isShowDialog = true, block = {
            rep.cancelMeeting(meetingId)
            postSuccessValue(cancel_meeting_success)
        }, isShowErrorToast = true)
    }

    /**
     * Signing and leaving pass the whole bean rather than just an id.
     */
    fun meetingSign(meetingBean: MeetingBean) {
        launch(isShowDialog = true, block = {
            rep.meetingSign(meetingBean)
            postSuccessValue(sign_meeting_success)
        }, isShowErrorToast = true)
    }

    fun meetingLeave(meetingBean: MeetingBean) {
        launch(isShowDialog = true, block = {
            rep.meetingLeave(meetingBean)
            postSuccessValue(leave_meeting_success)
        }, isShowErrorToast = true)
    }

    /**
     * A missing or empty file counts as a failure: localFilePath keeps its old value and
     * toastFailedMiddle is called instead.
     */
    fun downloadFile(bean: ServerFileBean) {
        launch("正在下载...", block = {
            val path = rep.downloadDocFile(bean)
            if (FileUtils.isFileExists(path) && FileUtils.getLength(path) > 0)
                localFilePath.value = path
            else
                "下载失败".toastFailedMiddle()
        }, isShowErrorToast = true)
    }

}
