/*
 * Fetches the control parameter list for a bid and writes single parameter values through
 * ControlSubRepository. queryParamList fills controlParamList; setValue raises showLoadingTag
 * before the write and hideLoadingTag after it on both success and failure. Outcomes go out as the
 * companion codes, so observers can tell which call ended how.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.ControlParamBean
import com.dordalin.module_monitor.rep.ControlSubRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.net.errorMsg

class ControlSubViewModel : BaseViewModel() {

    val showLoadingTag by lazy { MutableLiveData<Boolean>() }
    val hideLoadingTag by lazy { MutableLiveData<Boolean>() }

    private val rep by lazy { ControlSubRepository() }
    val controlParamList = MutableLiveData<ArrayList<ControlParamBean>>()

    fun queryParamList(bid: String) {
        launch({
            val data = rep.queryParamList(bid)
            // Each result replaces the whole list held by the LiveData.
            controlParamList.value = data
        }, {
            postErrorValue(QUERY_PARAM_LIST_FAILED, it.errorMsg)
        }, isShowLoading = true)
    }

    fun setValue(
        bid: String,
        paramBean: ControlParamBean,
        value: String,
        type: Int = -1 //失败时作为错误信息回传
    ) {
        launch({
            showLoadingTag.value = true
            rep.setValue(bid, paramBean, value)
            postSuccessValue(SET_VALUE_SUCCESS)
            hideLoadingTag.value = true
        }, {
            postErrorValue(SET_VALUE_FAILED, type.toString())
            // A cancelled job still posts the failure code but skips the toast.
            if (it.errorMsg != "Job was cancelled") it.errorMsg.toastFailedMiddle()
            // Hidden here too, or a failed write would leave loading shown.
            hideLoadingTag.value = true
        })
    }

    companion object {
        const val SET_VALUE_FAILED = 0
        const val SET_VALUE_SUCCESS = 1
        const val QUERY_PARAM_LIST_FAILED = 2
    }
}
