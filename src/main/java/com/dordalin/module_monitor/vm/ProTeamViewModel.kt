/*
 * Loads one page of master users for a given ProBean through ProTeamRepository and publishes it in
 * baseRowBean. A failed load posts the QUERY_LIST_FAILED code with the error message, and no error
 * toast is requested.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.base.BaseRowBean
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.MasterUserBean
import com.dordalin.module_monitor.rep.ProTeamRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class ProTeamViewModel : BaseViewModel() {

    companion object {
        const val QUERY_LIST_FAILED = 0
    }

    /**
     * Each call replaces the previous value instead of appending, so any merging of pages is left
     * to observers.
     */
    val baseRowBean : MutableLiveData<BaseRowBean<ArrayList<MasterUserBean>>> = MutableLiveData()

    private val rep by lazy { ProTeamRepository() }

    /**
     * pageNum is passed to the repository unchanged, and no loading indicator is requested.
     */
    fun masterUserList(proBean:ProBean, pageNum: Int) {
        launch(isShowLoading = false, block = {
            val bean = rep.masterUserList(proBean, pageNum)
            baseRowBean.value = bean
        }, error = {
            postErrorValue(QUERY_LIST_FAILED, it.errorMsg)
        }, isShowErrorToast = false)
    }

}
