/*
 * Loads one page of warnings for a bid and time range through WarningRepository and publishes the
 * whole BaseListBean to warningBeanList. A thrown error instead posts code 0 with its message.
 */
package com.dordalin.module_light.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.base.BaseListBean
import com.dordalin.module_light.bean.WarningBean
import com.dordalin.module_light.rep.WarningRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class WarningViewModel : BaseViewModel() {
    companion object {
        const val WARNING_QUERY_FAILED = 0
    }

    private val warningRep by lazy { WarningRepository() }
    val warningBeanList = MutableLiveData<BaseListBean<WarningBean>>()

    fun getWarningList(bid: String, page: Int, rangeTime: String) {
        // There is no empty check here, so an empty page is still published to observers.
        launch(isShowLoading = false, block = {
            val bean = warningRep.getWarningList(bid, page, rangeTime)
            warningBeanList.value = bean
        }, error = {
            postErrorValue(WARNING_QUERY_FAILED, it.getErrorMsg())
        }, isShowErrorToast = false)
    }
}
