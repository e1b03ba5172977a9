/*
 * Fetches a project's details and its master overview by project ID through a lazily created
 * repository, and exposes each result in its own LiveData for observers. Both requests go through
 * the base class launch with refresh and loading turned off. Only the details request reports
 * failure, by posting request_data_failed with the error message.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.MasterOverviewBean
import com.dordalin.module_monitor.rep.ProDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class ProDetailsViewModel : BaseViewModel() {

    private val rep by lazy { ProDetailsRepository() }

    val proBean: MutableLiveData<ProBean> = MutableLiveData()
    fun proDetails(proID: String) {
        launch(
            isRefresh = false,
            block = {
                val bean = rep.proDetails(proID)
                proBean.value = bean
            },
            error = {
                postErrorValue(request_data_failed, it.getErrorMsg())
            },
            showLoading = false
        )

    }

    val masterOverviewBean: MutableLiveData<MasterOverviewBean> = MutableLiveData()
    fun masterOverview(proID: String) {
        launch(
            isRefresh = false,
            block = {
                val bean = rep.masterOverview(proID)
                masterOverviewBean.value = bean
            },
            error = {
            },
            showLoading = false
        )

    }

    companion object {
        /**
         * Code sent with the error message when proDetails fails, so observers can tell which
         * request went wrong.
         */
        const val request_data_failed = -1
    }
}
