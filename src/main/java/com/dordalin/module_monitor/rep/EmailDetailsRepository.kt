/*
 * Issues the requests behind an email's detail view: posting and listing comments, listing and
 * adding likes, deleting a comment or the email, and reloading the email. The write requests copy
 * the signed-in user's department and identity from UserInfoStore when the call is made, so they
 * carry whatever that store holds at that moment. Every call uses an id from the passed bean,
 * either as a parameter or in the path.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.CommentBean
import com.dordalin.module_monitor.bean.EmailBean
import com.dordalin.module_monitor.bean.LikesBean
import rxhttp.RxHttp
import rxhttp.toParser

/**
 * 邮件详情
 * */
class EmailDetailsRepository {

    /**
     * Both parentCommentId and opinionId take the email's id. commentText is sent as given, and it
     * may be null.
     */
    suspend fun addComment(bean: EmailBean, commentText: String?): CommentBean? {
        return RxHttp.postJson(HttpConstants.base_url + "system/emailOpinionComments/emailOpinionCommentsAdd").apply {
            add("parentCommentId",bean.id)
            add("opinionId", bean.id)
            add("commentText", commentText)
            add("deptId",UserInfoStore.deptID)
            add("deptName",UserInfoStore.deptName)
            add("userId",UserInfoStore.userID)
            add("userName",UserInfoStore.nickName)
        }.toParser(object : DataResponseParser<CommentBean>() {})
            .await()
    }


    /**
     * The comment list is parsed with RowResponseParser, unlike likesList, which uses
     * DataResponseParser.
     */
    suspend fun commentList(bean: EmailBean): ArrayList<CommentBean>? {
        return RxHttp.get(HttpConstants.base_url + "system/emailOpinionComments/emailOpinionCommentsList")
            .add("opinionId",bean.id)
            .toParser(object : RowResponseParser<ArrayList<CommentBean>>() {})
            .await()
    }

    /**
     * A single email id is sent under the plural key opinionIds.
     */
    suspend fun likesList(bean: EmailBean): ArrayList<LikesBean>? {
        return RxHttp.get(HttpConstants.base_url + "system/emailOpinionLikes/emailOpinionLikesAllList")
            .add("opinionIds",bean.id)
            .toParser(object : DataResponseParser<ArrayList< LikesBean>>() {})
            .await()
    }

    /**
     * Returns the response data as a plain String; no like bean is parsed.
     */
    suspend fun emailLikesAdd(bean: EmailBean): String? {
        return RxHttp.postJson(HttpConstants.base_url + "system/emailOpinionLikes/emailOpinionLikesAdd").apply {
            add("opinionId", bean.id)
            add("deptId", UserInfoStore.deptID)
            add("deptName", UserInfoStore.deptName)
            add("userId", UserInfoStore.userID)
            add("userName", UserInfoStore.nickName)
        }.toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * Sends a DELETE with the comment id in the path, and the returned String is whatever the
     * parser extracts.
     */
    suspend fun deleteComment(bean: CommentBean): String? {
        return RxHttp.deleteJson(HttpConstants.base_url + "system/emailOpinionComments/removeOne/${bean.id}")
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    suspend fun deleteEmail(bean: EmailBean):  String? {
        return RxHttp.deleteJson(HttpConstants.base_url + "system/email/${bean.id}")
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * Uses the same path as deleteEmail but as a GET. The detail comes back as an unparsed String
     * for the caller to decode.
     */
    suspend fun emailDetails(bean: EmailBean): String? {
        return RxHttp.get(HttpConstants.base_url +"system/email/${bean.id}")
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }
}
