/*
 * Serializable record of one process node, holding its activity, assignee, timestamps and
 * comments.
 */
package com.dordalin.module_asset.bean

import java.io.Serializable

/**
 * Every property defaults to empty, but commentList is nullable, so readers must handle null.
 */
class HistoryProcNodeBean(
    var procDefId: String = "",
    var activityId: String = "",
    var activityName: String = "",
    var activityType: String = "",
    var assigneeId: String = "",
    var assigneeName: String = "",
    var commentList: ArrayList<CommentBean>? = ArrayList<CommentBean>(),
    var endTime: String = "",
    var createTime: String = ""
):Serializable{

}
