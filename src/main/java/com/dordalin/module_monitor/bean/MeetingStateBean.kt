/*
 * Serializable attendance record for one participant; only signInTime may be null.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class MeetingStateBean (
    var attendanceStatus:String,
    var meetingId:String,
    var participantId:String,
    var participantName:String,
    var participantRole:String,
    var signInTime:String?,
):Serializable{
}
