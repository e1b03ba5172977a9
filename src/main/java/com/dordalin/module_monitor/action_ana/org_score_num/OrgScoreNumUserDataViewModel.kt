/*
 * Holds the raters list for the horizontal-comparison screen: requestData runs the repository call
 * inside the base launch and publishes the result through actionUserDataList. On any failure it
 * posts QUERY_LIST_FAILED through postErrorValue instead.
 */
package com.dordalin.module_monitor.action_ana.org_score_num

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.RaterBean
import com.drarerix.lib_base.base.BaseViewModel

/**
 * 横向比较-位次变化人数-人员页面
 */
class OrgScoreNumUserDataViewModel :BaseViewModel() {

    private val rep by lazy { OrgScoreNumUserDataRepository() }
    /**
     * Holds only the latest fetched list, so an observer must merge pages itself.
     */
    val actionUserDataList = MutableLiveData<ArrayList<RaterBean>>()
    companion object {
        /**
         * 查询失败
         */
        const val QUERY_LIST_FAILED = 0x00
    }

    fun requestData(deptId: String, qoType: String, userId: String, pageNum: Int) {
        launch(
                call = {
                    val list = rep.requestData(deptId, qoType, userId, pageNum)
                    actionUserDataList.value = list
                },
                catchBlock = {
                    postErrorValue(QUERY_LIST_FAILED)
                }
        )
    }

}
