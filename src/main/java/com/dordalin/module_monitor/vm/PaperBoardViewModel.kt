/*
 * Loads department data for a paper board screen. Each public method runs one repository call
 * through the base class's launch with loading shown, then publishes the result into its own
 * LiveData for observers.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.bean.DeptPaperCountBean
import com.dordalin.module_monitor.rep.PaperBoardRepository
import com.drarerix.lib_base.base.BaseViewModel

class PaperBoardViewModel : BaseViewModel() {
    val deptPaperCountBean = MutableLiveData<DeptPaperCountBean>()
    val deptList = MutableLiveData<ArrayList<DeptBean>>()

    companion object {
        const val QUERY_LIST_FAILED: Int = 0
    }


    private val rep by lazy { PaperBoardRepository() }
    /**
     * The fetched list replaces deptList as a whole. If the repository call throws, the assignment
     * is never reached, so observers keep the last list.
     */
    fun hisDeptTreeBaseJXFZRFastDaily(shapTime: String) {
        launch({
            val list = rep.hisDeptTreeBaseJXFZRFastDaily(shapTime)
            deptList.value = list
        }, {

        },isShowLoading = true)
    }

    fun deptPaperCountMain(deptId: String, date: String, workDay: String) {
        launch({
            val bean = rep.deptPaperCountMain(deptId,date,workDay)
            deptPaperCountBean.value = bean
        }, {

        },isShowLoading = true)
    }

}
