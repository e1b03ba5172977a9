/*
 * Runs the meeting-detail actions. Each method wraps one repository call in the base class's
 * launch, with loading and error display switched on. Details and downloads set their own
 * LiveData. Start, stop, end, delay, cancel, sign and leave each post one companion code through
 * postSuccessValue, so an observer can tell which action finished.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.MeetingBean
import com.dordalin.module_monitor.rep.MyMeetingDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.FileUtils

class MyMeetingDetailsViewModel: BaseViewModel() {

    /**
     * Codes 0 to 6, one per action, sent through postSuccessValue; they must stay distinct or an
     * observer cannot tell the actions apart.
     */
    companion object{


        const val start_meeting_success=0
        const val stop_meeting_success=1
        const val end_meeting_success=2
        const val delay_meeting_success=3
        const val cancel_meeting_success=4
        const val sign_meeting_success=5
        const val leave_meeting_success=6
    }

    /**
     * Built on first use rather than when the view model is constructed.
     */
    private val rep by lazy { MyMeetingDetailsRepository() }

    /**
     * Set with value, not posted, from inside the launched block; it keeps the last fetched
     * details.
     */
    val meetingDetails=MutableLiveData<MeetingBean>()
    /**
     * Changes only when a download produces a usable file.
     */
    val localFilePath=MutableLiveData<String>()
    fun meetingDetails(meetingId:String) {
        launch(isShowLoading = true, block = {
            meetingDetails.value = rep.meetingDetails(meetingId)
        }, isShowErrorMsg = true)
    }


    /**
     * The code is posted only after the repository call returns; if that call throws, the post is
     * skipped and handling is left to launch.
     */
    fun startMeeting(meetingId:String) {
        launch(isShowLoading = true, block = {
            rep.startMeeting(meetingId)
            postSuccessValue(start_meeting_success)
        }, isShowErrorMsg = true)
    }
    fun stopMeeting(meetingId:String) {
        launch(isShowLoading = true, block = {
            rep.stopMeeting(meetingId)
            postSuccessValue(stop_meeting_success)
        }, isShowErrorMsg = true)
    }
    fun endMeeting(meetingId:String) {
        launch(isShowLoading = true, block = {
            rep.endMeeting(meetingId)
            postSuccessValue(end_meeting_success)
        }, isShowErrorMsg = true)
    }
    fun delayMeeting(meetingId:String) {
        launch(isShowLoading = true, block = {
            rep.delayMeeting(meetingId)
            postSuccessValue(delay_meeting_success)
        }, isShowErrorMsg = true)
    }
    fun cancelMeeting(meetingId:String) {
        launch(isShowLoading = true, block = {
            rep.cancelMeeting(meetingId)
            postSuccessValue(cancel_meeting_success)
        }, isShowErrorMsg = true)
    }
    /**
     * Signing and leaving pass the whole bean rather than an id.
     */
    fun meetingSign(meetingBean: MeetingBean) {
        launch(isShowLoading = true, block = {
            rep.meetingSign(meetingBean)
            postSuccessValue(sign_meeting_success)
        }, isShowErrorMsg = true)
    }
    fun meetingLeave(meetingBean: MeetingBean) {
        launch(isShowLoading = true, block = {
            rep.meetingLeave(meetingBean)
            postSuccessValue(leave_meeting_success)
        }, isShowErrorMsg = true)
    }

    /**
     * Passes a loading message in place of the isShowLoading flag. The returned path is published
     * only if the file exists with length above zero. A zero-byte result instead toasts a failure
     * text and leaves localFilePath unchanged.
     */
    fun downloadFile(bean: ServerFileBean){
        launch("正在下载...", block = {
            val localPath=rep.downloadDocFile(bean)
            if (FileUtils.isFileExists(localPath)&& FileUtils.getLength(localPath)>0)
                localFilePath.value = localPath
            else
                "下载失败".toastFailedMiddle()
        }, isShowErrorMsg = true)
    }
}
