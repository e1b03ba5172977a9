/*
 * Carries one message with its author, department, text, and attached likes and comments as a
 * Serializable object.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

class EmailBean(
    var id: String,
    var deptId: String,
    var deptName: String,
    var userId: String,
    var userName: String,
    var emailText: String,
    var createTime: String,
    var isRead: Int = -1,
    var opinionUserName: String?,
    var opinionFile: String,
    var likesVoList: ArrayList<LikesBean>? = ArrayList(),
    var commentsVoList: ArrayList<CommentBean>? = ArrayList()
):Serializable{

}
