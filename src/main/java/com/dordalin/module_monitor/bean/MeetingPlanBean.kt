/*
 * Serializable plan entry made of non-null strings, nested in MeetingBean and
 * MeetingParticipantsBean lists.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class MeetingPlanBean (
    var id:String,
    var taskContent:String,
    var bindUsersNames:String,
    var applayUserName:String,
    var taskEndNormal:String,
    var taskName:String,
    var taskStatusNormal:String
) : Serializable{

}
