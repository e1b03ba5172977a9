/*
 * Describes one meeting participant, with defaults so that a new instance starts unchosen, with
 * empty strings and empty lists.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class MeetingParticipantsBean: Serializable {
     var isChoose:Boolean = false
     var participantName:String=""
     var participantPost:String=""
     var meetingId:String=""
     var participantId:String=""
     var attendanceStatus:String=""
     var participantPhone:String=""
     var signInTime:String=""
     var planList:ArrayList<MeetingPlanBean> = arrayListOf()
     var taskList:ArrayList<MeetingTaskBean> = arrayListOf()
}
