/*
 * Sends a well-code edit for a device through the repository and posts DATA_TRANS_SUCCESS once
 * that call returns.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_monitor.rep.DataTransRepository
import com.drarerix.lib_base.base.BaseViewModel

class DataTransViewModel : BaseViewModel() {
    companion object {
        const val DATA_TRANS_SUCCESS = 0
    }

    private val dataTransRepository by lazy {
        DataTransRepository()
    }

    fun wellCodeEdit(
        deviceCode: String,
        newWellCode: String,
        oldWellCode: String,
        rangTime: String
    ) {
        // If wellCodeEdit throws, postSuccessValue is skipped; no error lambda is given here, and
        // isShowErrorToast is set true instead.
        launch(isShowLoading = false, request = {
            dataTransRepository.wellCodeEdit(deviceCode, newWellCode, oldWellCode, rangTime)
            postSuccessValue(DATA_TRANS_SUCCESS)
        }, isShowErrorToast = true)
    }
}
