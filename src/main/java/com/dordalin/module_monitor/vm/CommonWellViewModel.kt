/*
 * Runs well searches for a screen: each search method starts a background request through the base
 * class's launch with loading and error displays turned off. On failure, it posts
 * FAILED_GET_SEARCH with the error message so the observer handles it.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.base.BaseListBean
import com.dordalin.module_monitor.bean.WellDetailsBean
import com.dordalin.module_monitor.rep.CommonDeviceRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class CommonWellViewModel : BaseViewModel() {
    /**
     * Created on first access only.
     */
    private val commonDeviceRepository: CommonDeviceRepository by lazy { CommonDeviceRepository() }

    /**
     * Observable holder for a list bean of WellDetailsBean items.
     */
    val deviceList = MutableLiveData<BaseListBean<WellDetailsBean>>()


    fun searchLike(pageNum: Int, name: String) {
        launch(
            isShowLoading = false,
            request = {
            },
            onError = {
                postErrorValue(FAILED_GET_SEARCH, it.errorMsg)
            },
            isShowError = false
        )
    }

    fun searchQuery(pageNum: Int, status: String, entranceType: Int) {
        launch(
            isShowLoading = false,
            request = {

            },
            onError = {
                postErrorValue(FAILED_GET_SEARCH, it.errorMsg)
            },
            isShowError = false
        )
    }


    /**
     * Integer codes that let an observer tell posted events apart.
     */
    companion object {
        const val FAILED_GET_SEARCH = 0
        const val DEVICE_TRANSFER_SUCCESS = 1
        const val DEVICE_STATE_CHANGE_SUCCESS = 2
    }

}
