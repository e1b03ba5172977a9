/*
 * Holds one meeting as mutable properties, keeping times, statuses and counts as unparsed strings;
 * being Serializable, it is written out together with its nested plan, task and participant lists.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * Plan and task lists may be null, but the three participant lists must not be.
 */
class MeetingBean(
    var meetingId: String,
    var attendanceStatus: String?,
    var meetingMaterialFileIds: String?,
    var meetingFileIds: String?,
    var participantId: String,
    var meetingDescription: String,
    var meetingTitle: String,
    var meetingHostName: String,
    var meetingTimeStart: String,
    var meetingTimeEnd: String,
    var meetingTimeReStart: String?,
    var signInTime:String?,
    var meetingTimeReEnd: String?,
    var countAttendance: String?,
    var meetingLocationName: String?,
    var meetingNetLocationName: String?,
    var taskCompletionRate: Float,
    var allPlanList: ArrayList<MeetingPlanBean>?,
    var allTaskList: ArrayList<MeetingTaskBean>?,
    var meetingAudienceName: ArrayList<String>,
    var meetingParticipantsName: ArrayList<String>,
    var meetingParticipants: ArrayList<MeetingParticipantsBean>,
    var meetingStatus:String,
) :Serializable{
}
