/*
 * Fetches the rater list for a group task through GroupRaterDoneRepository and publishes it to
 * raterList. A failed query posts QUERY_FAILED with the error's message.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.RaterBean
import com.dordalin.module_monitor.rep.GroupRaterDoneRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class GroupRaterDoneViewModel : BaseViewModel(){

    val raterList = MutableLiveData<ArrayList<RaterBean>>()
    companion object{
        const val QUERY_FAILED = 0
    }

    private val rep by lazy {
        GroupRaterDoneRepository()
    }

    fun taskRaterDetails(
        groupTaskId: String
    ){

        // When the call fails, raterList keeps its previous value and only the error is posted.
        launch(isShowDialog = true, loadingCancel = true, block = {
            val list = rep.taskRaterDetails(groupTaskId)
            raterList.value = list
        },error = {
            postErrorValue(QUERY_FAILED,it.errorMsg)
        })
    }

}
