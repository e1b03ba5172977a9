/*
 * Requests an announcement's details and signals completion through the base class's success value
 * instead of handing the data on.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_monitor.rep.AnnDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel

/**
 *    desc  通知详情
 */
class AnnDetailsViewModel : BaseViewModel() {
    private val rep by lazy {
        AnnDetailsRepository()
    }

    fun annDetails(id: String) {
        launch(success = {
            rep.annDetails(id)
            postSuccessValue(REQUEST_SUCCESS)
        }, isShowLoading = false, isShowError = false)
    }

    companion object {
        /**
         * Code posted once the details call returns without throwing.
         */
        const val REQUEST_SUCCESS = 0
    }
}
