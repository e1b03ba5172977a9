/*
 * Backs a leader dashboard by sending request arguments to a repository that is created on first
 * use, inside the base class launch helper, and posting each result to LiveData.
 * masterPlanStatisticsLeader fills leaderStatisticsBean from department, query and history
 * arguments. proStatistics fills singleProStatisicsBean for one project id.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.HistoryBean
import com.dordalin.module_monitor.bean.LeaderStatisticsBean
import com.dordalin.module_monitor.bean.SingleProStatisicsBean
import com.dordalin.module_monitor.rep.LeaderBoardRepository
import com.drarerix.lib_base.base.BaseViewModel

/**
 *  领导看板 ViewModel
 */
class LeaderBoardViewModel: BaseViewModel() {

    companion object {
        const val QUERY_LIST_FAILED = 0
    }

    val proList = MutableLiveData<ArrayList<ProBean>>()
    val singleProStatisicsBean = MutableLiveData<SingleProStatisicsBean>()
    val leaderStatisticsBean = MutableLiveData<LeaderStatisticsBean>()

    private val rep by lazy { LeaderBoardRepository() }


    //领导驾驶舱-项目基本信息统计
    fun masterPlanStatisticsLeader(
        deptId: String,
        deptLevel: String,
        historyIndex: String,
        queryLevel: String,
        queryType: String,
        nowDept: Boolean,
        queryHistoryList: ArrayList<HistoryBean>
    ) {
        launch({
            // The assignment runs after the repository call returns, so observers see the
            // statistics only once the whole request finishes; all seven arguments are passed on
            // unchanged.
            leaderStatisticsBean.value= rep.masterPlanStatisticsLeader(
                deptId,
                deptLevel,
                historyIndex,
                queryLevel,
                queryType,
                nowDept,
                queryHistoryList
            )
        }, false)
    }

    // 单井基本信息统计
    fun proStatistics(projectId: String) {
        launch({
            // Posts the single project's statistics to singleProStatisicsBean, which is separate
            // from the LiveData used for the department-level statistics.
            singleProStatisicsBean.value = rep.proStatistics(projectId)
        },false, {})
    }
}
