/*
 * Serializable holder of seven named MeetingStateBean lists.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * Every list is required and non-null; the class declares no defaults.
 */
class CountMeetingMemberBean(
    var absent: ArrayList<MeetingStateBean>,
    var actualArrival: ArrayList<MeetingStateBean>,
    var audit: ArrayList<MeetingStateBean>,
    var late: ArrayList<MeetingStateBean>,
    var leave: ArrayList<MeetingStateBean>,
    var participant: ArrayList<MeetingStateBean>,
    var personsDue: ArrayList<MeetingStateBean>,
) : Serializable {
}
