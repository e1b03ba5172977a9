/*
 * Loads project board data from a repository and publishes it through three LiveData fields for
 * the screen to observe. requestData fetches the project list and then the master-plan statistics
 * in one block, so the second request starts only after the first returns. proStatistics fetches
 * filtered statistics for a single project. Both show loading, pass an empty error callback and
 * set isShowError to true.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.ProStatisicsBean
import com.dordalin.module_monitor.bean.SingleProStatisicsBean
import com.dordalin.module_monitor.rep.ProBoardRepository
import com.drarerix.lib_base.base.BaseViewModel

class ProBoardViewModel : BaseViewModel() {

    companion object {
        const val QUERY_LIST_FAILED = 0
    }

    //查询项目数据
    val proList = MutableLiveData<ArrayList<ProBean>>()

    //项目概况:项目进度概况
    val proStatisicsBean = MutableLiveData<ProStatisicsBean>()

    //单个项目统计
    val singleProStatisicsBean = MutableLiveData<SingleProStatisicsBean>()

    private val rep by lazy { ProBoardRepository() }

    /**
     * 请求数据
     */
    fun requestData() {
        // If the project list request throws, the statistics request is never made and
        // proStatisicsBean keeps its previous value.
        launch(isShowLoading = true, block = {
            val proList = rep.proList()
            this@ProBoardViewModel.proList.value = proList
            val mspStatisicsBean = rep.masterPlanStatistics()
            proStatisicsBean.value = mspStatisicsBean
        }, error = {
        }, isShowError = true)
    }


    /**
     * 项目进度统计，条件查询
     */
    fun proStatistics(
        projectId: String,
        queryType: String,
        startTime: String,
        endTime: String
    ) {
        // The four strings go to the repository unchanged, and any checking of the time range is
        // left to it.
        launch(isShowLoading = true, block = {
            val proStatistics = rep.proStatistics(projectId, queryType, startTime, endTime)
            singleProStatisicsBean.value = proStatistics
        }, error = {
        }, isShowError = true)
    }

}
