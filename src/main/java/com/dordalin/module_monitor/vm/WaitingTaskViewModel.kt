/*
 * Loads a page of to-do tasks, a project's details and a batch approval through one lazily created
 * repository, and publishes the results to LiveData. A failed list query arrives as a QUERY_FAILED
 * error value, and a finished batch arrives as a BATCH_COMPLETE success value.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.base.BaseRowBean
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.TaskBean
import com.dordalin.module_monitor.rep.WaitingTaskRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class WaitingTaskViewModel : BaseViewModel() {

    companion object {
        const val QUERY_FAILED = 0  //查询失败
        const val BATCH_COMPLETE = 1 //批量同意完成
    }
    private val rep by lazy { WaitingTaskRepository() }

    val taskRow = MutableLiveData<BaseRowBean<ArrayList<TaskBean>>>()
    val proBean = MutableLiveData<ProBean>()

    /**
     * Shows neither a progress indicator nor the built-in error display. A response that does not
     * pass isCodeSuccess, or a thrown error, posts QUERY_FAILED with its message, or an empty
     * string when msg is null.
     */
    fun toDoList(pageNum:Int) = launch(canShowError = false, block = {
        val toDoList = rep.toDoList(pageNum)
        if (toDoList.isCodeSuccess()) {
            taskRow.value = toDoList
        }else{
            postErrorValue(QUERY_FAILED,toDoList.msg?:"")
        }
    },error = {
        postErrorValue(QUERY_FAILED,it.getErrorMsg())
    },canShowProcess = false)

    fun proDetails(proID:String) = launch(canShowError = true, block = {
        val proDetails = rep.proDetails(proID)
        proBean.value = proDetails
    },error = {},canShowProcess = true)


    /**
     * BATCH_COMPLETE is posted only after the repository call returns.
     */
    fun batchComplete(taskIds: Array<String>,comment:String) = launch(msg = "正在批量同意...",block = {
        rep.batchComplete(taskIds, comment)
        postSuccessValue(BATCH_COMPLETE)
    },error = {},canShowProcess = true)
}
