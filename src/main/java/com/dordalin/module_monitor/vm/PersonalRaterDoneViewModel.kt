/*
 * Loads the rating details for one group task and publishes the rater list to observers. A failure
 * is posted as an error value tagged QUERY_FAILED.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.RaterBean
import com.dordalin.module_monitor.rep.PersonalRaterDoneRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class PersonalRaterDoneViewModel : BaseViewModel() {

    companion object {
        const val QUERY_FAILED = 0
    }

    /**
     * 任务评分列表
     */
    val raterList = MutableLiveData<ArrayList<RaterBean>>()

    private val rep by lazy { PersonalRaterDoneRepository() }

    /**
     * 任务评分详情
     */
    fun taskRaterDetails(groupTaskId: String) = launch(null, true, {
        val list = rep.taskRaterDetails(groupTaskId)
        // Each call replaces the previous list, so observers see only the most recently loaded
        // group task's raters.
        raterList.value = list
    }, {
        // errorMsg turns the caught error into the message sent with QUERY_FAILED.
        postErrorValue(QUERY_FAILED, it.errorMsg)
    }, showDialog = true)
}
