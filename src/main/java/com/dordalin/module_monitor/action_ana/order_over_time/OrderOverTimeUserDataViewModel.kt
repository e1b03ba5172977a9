/*
 * Fetches one page of user action-analysis rows for a department, order type and user through the
 * repository, then publishes them in actionUserDataList so observers receive each page as a whole
 * list; a failed request produces only the error code below.
 */
package com.dordalin.module_monitor.action_ana.order_over_time

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.action_ana.ActionUserDataBean
import com.drarerix.lib_base.base.BaseViewModel

class OrderOverTimeUserDataViewModel : BaseViewModel(){

    companion object{
        const val QUERY_LIST_FAILED = 0
    }


    /**
     * 部门列表结果
     */
    val deptList = MutableLiveData<ArrayList<DeptBean>>()

    //行为分析列表
    val actionUserDataList = MutableLiveData<ArrayList<ActionUserDataBean>>()

    /**
     * Created on the first request and reused for the rest of the ViewModel's life.
     */
    private val rep: OrderOverTimeUserDataRepository by lazy { OrderOverTimeUserDataRepository() }

    fun requestData(deptId: String, qoType: String,  userId: String, pageNum: Int){
        // Loads with no dialog. A failure posts QUERY_LIST_FAILED.
        launch(isShowDialog = false, block = {
            val data = rep.requestData(deptId, qoType, userId, pageNum)
            actionUserDataList.value =data
        }, error = {
            postErrorValue(QUERY_LIST_FAILED)
        }, isShowError = true)
    }
}
