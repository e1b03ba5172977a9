/*
 * Requests one page of appeals, either all or only the user's own depending on isMy, and publishes
 * it through appealList. A failure posts QUERY_APPEAL_LIST_FAILED together with the exception's
 * error message.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.AppealBean
import com.dordalin.module_monitor.rep.AppealListRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class AppealListViewModel : BaseViewModel() {


    companion object {

        /***
         * 查询申诉列表失败 */
        const val QUERY_APPEAL_LIST_FAILED: Int = 0

    }


    /**
     * 申诉列表*/
    val appealList = MutableLiveData<ArrayList<AppealBean>>()

    /*
     *
     * 数据仓库，获取数据
     * */
    private val rep: AppealListRepository by lazy { AppealListRepository() }

    /**
     * 分页请求数据
     * */
    fun appealList(page: Int, isMy: Boolean) {
        // Each call replaces appealList with just that page, so loading page 2 overwrites page 1's
        // list. Merging pages, if needed, is left to the observer.
        launch(showLoading = false, block = {
            val appealList = rep.appealList(page, isMy)
            this@AppealListViewModel.appealList.value = appealList
        }, onError = { e ->
            postErrorValue(QUERY_APPEAL_LIST_FAILED, e.errorMsg)
        }, cancelable = false)
    }


}
