/*
 * Loads the fill details for one info record by id and publishes them in fillBean for observers. A
 * thrown failure is reported with the QUERY_LIST_FAILED code and the error's message instead.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.FillBean
import com.dordalin.module_monitor.rep.SureInfoFillDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class SureInfoFillDetailsViewModel : BaseViewModel() {

    companion object {
        const val QUERY_LIST_FAILED = 0
    }

    /**
     * Set only when the load block finishes without throwing, so on failure it keeps its previous
     * value.
     */
    val fillBean = MutableLiveData<FillBean>()
    private val rep by lazy {
        SureInfoFillDetailsRepository()
    }

    fun sureInfoFillDetails(infoId : String) {
        launch(showDialog = true, needDelay = true, block = {
            val bean = rep.sureInfoFillDetails(infoId)
            fillBean.value = bean
        }, error = {
            postErrorValue(QUERY_LIST_FAILED, it.errorMsg)
        })
    }
}
