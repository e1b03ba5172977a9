/*
 * Loads one page of emails, chosen by page number, into emailList. On failure it posts
 * QUERY_LIST_FAILED with the error's message through postErrorValue instead of showing a toast.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.EmailBean
import com.dordalin.module_monitor.rep.EmailListRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class EmailListViewModel : BaseViewModel() {
	val emailList = MutableLiveData<ArrayList<EmailBean>>()
	private val rep: EmailListRepository by lazy { EmailListRepository() }

	fun emailList(pageNum: Int) {
		launch(isShowLoading = false, block = {
			emailList.value = rep.emailList(pageNum)
		}, error = {
			postErrorValue(QUERY_LIST_FAILED, it.errorMsg)
		}, isShowErrorToast = false)
	}

	companion object {
		/**
		 * Error code that observers match to know the list query failed.
		 */
		const val QUERY_LIST_FAILED = 0
	}
}
