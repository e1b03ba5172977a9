/*
 * Plain mutable data for one waiting task. It is Serializable, so Java serialization can carry a
 * whole instance.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class PerformWaitInfoBean(id:String, taskName:String, taskContent:String, gressId:String, groupBuzId:String, taskProgress:Int, taskClass:String) : Serializable {
    var id = id
    var taskName = taskName
    var taskContent = taskContent
    var gressId = gressId
    var groupBuzId = groupBuzId
    var taskProgress = taskProgress
    var taskClass = taskClass
    /**
     * The fields below are not constructor parameters. They start empty or zero and may later be
     * set to null.
     */
    var nickName: String? = ""
    var groupTaskName: String? = ""
    var groupTaskContent: String? = ""
    var sumCount: Int? = 0
    var lastTime: String? = ""
    var groupTaskId: String? = ""
}
