/*
 * Drives an email detail screen by calling EmailDetailsRepository inside BaseViewModel.launch
 * coroutines. Comment and like lists, and a newly added comment, go to their own LiveData fields.
 * Likes and deletions instead report success through postSuccessValue with a code from the
 * companion object.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.CommentBean
import com.dordalin.module_monitor.bean.EmailBean
import com.dordalin.module_monitor.bean.LikesBean
import com.dordalin.module_monitor.rep.EmailDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel

class EmailDetailsViewModel : BaseViewModel() {
	private val rep: EmailDetailsRepository by lazy { EmailDetailsRepository() }
	val commentList = MutableLiveData<ArrayList<CommentBean>>()
	val likesList = MutableLiveData<ArrayList<LikesBean>>()
	/**
	 * Holds the comment the repository returns from addComment.
	 */
	val commentBean = MutableLiveData<CommentBean>()//评论成功之后

	fun addComment(bean: EmailBean, commentText: String) {
		launch(isShowLoading = true, block = {
			val comment = rep.addComment(bean, commentText)
			commentBean.value = comment
		}, isShowErrorToast = true)
	}

	fun commentList(bean: EmailBean) {
		launch(isShowLoading = false, block = {
			val list = rep.commentList(bean)
			commentList.value = list
		}, isShowErrorToast = true)
	}

	fun likesList(bean: EmailBean) {
		launch(isShowLoading = false, block = {
			val likes = rep.likesList(bean)
			likesList.value = likes
		}, isShowErrorToast = true)
	}

	/**
	 * 点赞邮件
	 */
	fun emailLikesAdd(bean: EmailBean) {
		launch(isShowLoading = true, block = {
			rep.emailLikesAdd(bean)
			postSuccessValue(like_success)
		}, isShowErrorToast = true)
	}

	/**
	 * 删除评论
	 */
	fun deleteComment(bean: CommentBean, position: Int) {
		// The position is passed back as a string with delete_comment_success, so the observer can
		// tell which comment was removed.
		launch(isShowLoading = true, block = {
			rep.deleteComment(bean)
			postSuccessValue(delete_comment_success, position.toString())
		}, isShowErrorToast = true)
	}

	/**
	 * 删除邮件
	 */
	fun deleteEmail(bean: EmailBean) {
		launch(isShowLoading = true, block = {
			rep.deleteEmail(bean)
			postSuccessValue(delete_email_success)
		}, isShowErrorToast = true)
	}

	/**
	 * 查看邮件详情
	 */
	fun emailDetails(bean: EmailBean) {
		// The returned details are not stored, and errors raise no toast.
		launch(isShowLoading = false, block = {
			rep.emailDetails(bean)
		}, isShowErrorToast = false)
	}

	companion object {
		/**
		 * Success codes passed to postSuccessValue to tell observers which action finished.
		 */
		const val add_success = 0
		const val like_success = 1
		const val delete_comment_success = 2
		const val delete_email_success = 3
	}
}
