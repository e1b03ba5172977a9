/*
 * Loads one page of hazard records for a project into dangerList and reports failures to the
 * screen as a coded error instead of a toast.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.DangerBean
import com.dordalin.module_monitor.rep.DangerRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class DangerViewModel : BaseViewModel() {

    companion object{
        /**
         * Code passed with the error message to postErrorValue when the list request fails.
         */
        const val QUERY_LIST_FAILED = 0
    }

    val dangerList = MutableLiveData<ArrayList<DangerBean>>()

    private val rep by lazy {
        DangerRepository()
    }

    /**
     * 获取隐患列表
     *
     * @param projectId
     * @param pageNum
     */

    fun dangerList(projectId: String, pageNum: Int) {
        // No loading indicator or toast is shown; on failure dangerList keeps its old value and
        // the screen learns of it through QUERY_LIST_FAILED.
        launch(
            isShowLoading = false,
            block = {
                val list = rep.dangerList(projectId, pageNum)
                dangerList.value = list
            }, error = {
                postErrorValue(QUERY_LIST_FAILED,it.errorMsg)
            }, isShowErrorToast = false)
    }

}
