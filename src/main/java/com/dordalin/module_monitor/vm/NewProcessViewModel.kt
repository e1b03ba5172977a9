/*
 * Backs a screen of latest posts: newProcessList first makes sure the post categories are loaded,
 * then fetches the requested page of posts, publishing each to its own LiveData. carAnnList
 * separately sets a flag telling whether any car-management alerts exist. Failed list loads post
 * QUERY_LIST_FAILED, while a failed alert check only hides the tip.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.ProcessCategoryBean
import com.dordalin.module_monitor.fragment.NewProcessBean
import com.dordalin.module_monitor.rep.NewProcessRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class NewProcessViewModel : BaseViewModel() {

    companion object {
        // 查询列表失败
        const val QUERY_LIST_FAILED = 0
    }

    private val rep by lazy {
        NewProcessRepository()
    }


    // 车管告警提示
    var isShowAnnCarTip = MutableLiveData<Boolean>()

    // 最新贴子
    var newProcessList = MutableLiveData<ArrayList<NewProcessBean>>()

    // 贴子分类
    var processCategoryList = MutableLiveData<ArrayList<ProcessCategoryBean>>()


    /**
     * 贴子分类，已加载过则不再请求
     */
    private suspend fun processCategoryList() {
        // Both null and an empty list count as not loaded, so an empty category result is
        // requested again on every later page load.
        if (processCategoryList.value == null || processCategoryList.value?.isEmpty() == true) {
            processCategoryList.value = rep.processCategoryList()
        }
    }


    /**
     * 最新贴子
     */
    fun newProcessList(page: Int) {
        launch(null, false, {
            // 加载分类
            processCategoryList()

            // 加载最新贴子
            newProcessList.value = rep.newProcessList(page)
        }, {
            postErrorValue(QUERY_LIST_FAILED, it.errorMsg)
        }, null, false)
    }

    /**
     * 车管告警信息
     */
    fun carAnnList() {
        launch(null, true, {
            isShowAnnCarTip.value = rep.carAnnList().size > 0
        }, {
            isShowAnnCarTip.value = false
        }, null, false)
    }
}
