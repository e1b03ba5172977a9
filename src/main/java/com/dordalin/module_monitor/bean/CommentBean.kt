/*
 * Serializable comment record with id, author, text and time; every field defaults to an empty
 * string.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class CommentBean : Serializable{

    var id: String = ""
    var userId: String = ""//用户Id
    var userName: String = ""//用户姓名
    var commentText: String = ""//评论内容
    var createTime: String = ""//评论时间

}
