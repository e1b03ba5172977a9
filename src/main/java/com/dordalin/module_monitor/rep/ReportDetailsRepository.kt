/*
 * Calls the server about one monitoring report (an EmailBean). It lists, adds and deletes the
 * report's comments, lists and adds likes, deletes the report, and downloads an attached file.
 * Each method is a suspending RxHttp call that returns once await completes. Write calls attach
 * the user and department read from UserInfoStore at call time.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.CommentBean
import com.dordalin.module_monitor.bean.EmailBean
import com.dordalin.module_monitor.bean.LikesBean
import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toParser
import java.io.File

/**
 * 描述　: 监测报告  监测报告详情 数据管理类
 *
 */
class ReportDetailsRepository {
    //添加评论
    suspend fun addComment(bean: EmailBean, commentText: String): CommentBean {
        // Both parentCommentId and opinionId carry bean.id. The author fields come from
        // UserInfoStore, so they reflect whoever is signed in when the call runs.
        return RxHttp
            .postJson("${HttpConstants.base_url}system/emailOpinionComments/emailOpinionCommentsAdd")
            .add("parentCommentId", bean.id)
            .add("opinionId", bean.id)
            .add("commentText", commentText)
            .add("deptId", UserInfoStore.deptID)
            .add("deptName", UserInfoStore.deptName)
            .add("userId", UserInfoStore.userID)
            .add("userName", UserInfoStore.nickName)
            .toParser(object : DataResponseParser<CommentBean>() {})
            .await()
    }

    //查询评论列表
    suspend fun commentList(bean: EmailBean): ArrayList<CommentBean> {
        return RxHttp
            .get("${HttpConstants.base_url}system/emailOpinionComments/emailOpinionCommentsList")
            .add("opinionId", bean.id)
            .toParser(object : RowResponseParser<ArrayList<CommentBean>>() {})
            .await()
    }

    //查询点赞列表
    suspend fun likesList(bean: EmailBean): ArrayList<LikesBean> {
        return RxHttp
            .get("${HttpConstants.base_url}system/emailOpinionLikes/emailOpinionLikesAllList")
            .add("opinionIds", bean.id)
            .toParser(object : DataResponseParser<ArrayList<LikesBean>>() {})
            .await()
    }

    //点赞
    suspend fun emailLikesAdd(bean: EmailBean): String {
        return RxHttp
            .postJson("${HttpConstants.base_url}system/emailOpinionLikes/emailOpinionLikesAdd")
            .add("opinionId", bean.id)
            .add("deptId", UserInfoStore.deptID)
            .add("deptName", UserInfoStore.deptName)
            .add("userId", UserInfoStore.userID)
            .add("userName", UserInfoStore.nickName)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }


    //删除评论
    suspend fun deleteComment(bean: CommentBean): String {
        return RxHttp
            .deleteJson("${HttpConstants.base_url}system/emailOpinionComments/removeOne/${bean.id}")
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    //删除意见
    suspend fun deleteEmail(bean: EmailBean): String {
        return RxHttp
            .deleteJson("${HttpConstants.base_url}system/email/${bean.id}")
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }



    /**
     * downloadPath runs while the arguments are built, so a rejected name throws
     * IllegalArgumentException and await is never reached.
     */
    suspend fun downloadDocFile(bean: ServerFileBean): String{
        return  RxHttp.get(bean.url)
            .toDownload(downloadPath(bean.fileName))
            .await()
    }

    private fun downloadPath(fileName: String): String {
        val base = AppConstants.localExternalDownloadsPath
        // This unresolved path is what gets returned and used. The canonical forms below serve
        // only the check.
        val path = "$base/$fileName"
        // Canonical forms resolve ".." segments and symlinks, so the prefix test compares real
        // locations.
        val root = File("$base/").canonicalFile
        val target = File(path).canonicalFile
        // With fileName "../x.pdf" the target resolves above base, fails startsWith and throws.
        // "a/b.pdf" stays inside and passes. "." resolves to root itself and is rejected by the
        // first test.
        require(target != root && target.toPath().startsWith(root.toPath())) { "Invalid file name: $fileName" }
        return path
    }


}
