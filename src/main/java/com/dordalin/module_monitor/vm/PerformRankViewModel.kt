/*
 * Fetches department and per-user performance rankings for a year and quarter from the repository,
 * publishes them as LiveData, and submits evaluations. Every call goes through BaseViewModel's
 * launch and assigns its result inside the block.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.PerDeptBean
import com.dordalin.module_monitor.bean.PerUserBean
import com.dordalin.module_monitor.rep.PerformRankRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class PerformRankViewModel : BaseViewModel() {
    private val rep by lazy { PerformRankRepository() }
    val perDeptList = MutableLiveData<ArrayList<PerDeptBean>>()
    val perUserList = MutableLiveData<ArrayList<PerUserBean>>()

    /**
     * Result codes that tag the postErrorValue and postSuccessValue calls below.
     */
    companion object {
        const val QUERY_LIST_FAILED = 0
        const val ADD_EVALUATION_SUCCESS = 1
    }

    fun loadDeptPerform(perYear: String, perQuarter: String) {
        launch(isShowLoading = false, block = {
            val list = rep.loadDeptPerform(perYear, perQuarter)
            perDeptList.value = list
        }, onError = {
        }, isShowDialog = false)
    }

    /**
     * Unlike the other two calls, a failure here is reported, as QUERY_LIST_FAILED with the
     * error's message.
     */
    fun loadPerformUserList(perDeptId: String, perYear: String, perQuarter: String) {
        launch(isShowLoading = false, block = {
            val list = rep.loadPerformUserList(perDeptId, perYear, perQuarter)
            perUserList.value = list
        }, onError = {
            postErrorValue(QUERY_LIST_FAILED, it.getErrorMsg())
        }, isShowDialog = false)
    }

    /**
     * On success, posts the id and evaluation joined by a slash: "7" and "good" give "7/good".
     * This is the only call that passes isShowDialog = true.
     */
    fun addEvaluation(id: String, evaluation: String) {
        launch(isShowLoading = false, block = {
            rep.addEvaluation(id, evaluation)
            postSuccessValue(ADD_EVALUATION_SUCCESS, "$id/$evaluation")
        }, onError = {
        }, isShowDialog = true)
    }
}
