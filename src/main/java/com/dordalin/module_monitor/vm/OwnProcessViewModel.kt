/*
 * Loads a category list and a paged, category-filtered process list, and stops or deletes a
 * process instance, all through OwnProcessRepository inside BaseViewModel's launch. The process
 * list goes to the processList LiveData, while a failed list query and the stop and delete
 * outcomes are posted as the integer codes in the companion object. Every ownList call first calls
 * processCategoryList, which queries the repository only while the cached category list is still
 * empty.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.ProcessCategoryBean
import com.dordalin.module_monitor.bean.TaskBean
import com.dordalin.module_monitor.rep.OwnProcessRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class OwnProcessViewModel : BaseViewModel() {

    val processList = MutableLiveData<ArrayList<TaskBean>>()

    /**
     * Kept across calls; if the repository returns no categories it stays empty, so the next call
     * queries again.
     */
    var processCategoryList = arrayListOf<ProcessCategoryBean>()

    companion object {
        const val QUERY_LIST_FAILED = 0
        const val STOP_PROCESS_SUCCESS = 1
        const val DELETE_PROCESS_SUCCESS = 2
    }

    private val rep by lazy { OwnProcessRepository() }

    /**
     * The onFailed handler is empty, so a failed category request posts no error code.
     */
    fun processCategoryList() {
        launch(isShowLoading = false, onOriginResult = {
            if (processCategoryList.isEmpty()) {
                val result = rep.processCategoryList()
                if (result.isNotEmpty()) {
                    processCategoryList.clear()
                    processCategoryList.addAll(result)
                    // Prepend an "all categories" entry with an empty code
                    processCategoryList.add(0, ProcessCategoryBean().apply {
                        this.categoryName = "全部"
                        this.code = ""
                    })
                }
            }
        }, onFailed = {
        }, isShowError = false)
    }

    fun ownList(page:Int,currentCategory: String) {
        launch(isShowLoading = false, onOriginResult = {
            processCategoryList()
            val result = rep.ownList(page,currentCategory)
            processList.value = result
        }, onFailed = {
            postErrorValue(QUERY_LIST_FAILED, it.getErrorMsg())
        }, isShowError = false)
    }

    fun stopProcess(procInsId: String) {
        launch(isShowLoading = true, onOriginResult = {
            rep.stopProcess(procInsId)
            postSuccessValue(STOP_PROCESS_SUCCESS)
        }, isShowError = true)
    }

    fun deleteProcess(procInsId: String) {
        launch(isShowLoading = true, onOriginResult = {
            rep.deleteProcess(procInsId = procInsId)
            postSuccessValue(DELETE_PROCESS_SUCCESS)
        }, isShowError = true)
    }
}
