/*
 * Fetches the execution count figures for a project through its repository and posts them to a
 * LiveData that observers read.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.AppExecuteOrBudgetDataBean
import com.dordalin.module_monitor.rep.ExecuteRepository
import com.drarerix.lib_base.base.BaseViewModel

class ExecuteViewModel : BaseViewModel() {
    val appExecuteDataBean = MutableLiveData<AppExecuteOrBudgetDataBean>()
    private val rep: ExecuteRepository by lazy { ExecuteRepository() }

    /**
     * Runs quietly, with no loading shown and no login check. The empty failBack means that on
     * failure the previous value stays in place.
     */
    fun appExecuteCount(proBean: ProBean) {
        launch(isShowLoading = false, block = {
            var body = rep.appExecuteCount(proBean)
            appExecuteDataBean.value = body
        }, failBack = {
        }, isCheckLogin = false)
    }


}
