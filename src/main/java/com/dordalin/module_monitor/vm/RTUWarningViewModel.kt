/*
 * Exposes RTU warning data to observers: each query method runs one repository call through the
 * base launch and stores the result in its own LiveData field. rtuSetValue is different: it stores
 * no result and signals completion through postSuccessValue with rtu_set_value_success.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.RTUDeviceBean
import com.dordalin.module_monitor.bean.RTUDeviceStaticsBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.rep.RTUWarningRepository
import com.drarerix.lib_base.base.BaseViewModel

class RTUWarningViewModel : BaseViewModel() {

    /**
     * Created on first use and reused by every later call in this ViewModel.
     */
    private val rep by lazy { RTUWarningRepository() }

    val rtuDeviceStaticsBean = MutableLiveData<RTUDeviceStaticsBean>()

    val wellList = MutableLiveData<ArrayList<WellBean>>()

    val rtuDeviceList = MutableLiveData<ArrayList<RTUDeviceBean>>()

    val rtuDeviceDetailsBean = MutableLiveData<RTUDeviceBean>()

    fun queryListCurWells() {
        // The second argument is an empty error handler, so a failed call changes no LiveData
        // here.
        launch({
            rep.queryListCurWells().let {
                wellList.value = it
            }
        }, {}, isSuccessToast = true)
    }

    fun rtuDeviceList(code: String, type: String) {
        launch({
            rep.rtuDeviceList(code, type).let {
                // The label names the property explicitly, because the enclosing method has the
                // same name.
                this@RTUWarningViewModel.rtuDeviceList.value = it
            }
        }, {}, isSuccessToast = true)
    }

    fun rtuDeviceDetails(id: String) {
        launch({
            rep.rtuDeviceDetails(id).let {
                rtuDeviceDetailsBean.value = it
            }
        }, {}, isSuccessToast = true)
    }

    companion object {
        /**
         * 设置值成功
         */
        const val rtu_set_value_success = 0x00
    }

    fun rtuSetValue(assetId: String, setValue: String) {
        // Unlike the query methods, no error handler is passed here.
        launch({
            rep.rtuSetValue(assetId, setValue)
            // Reached only after rtuSetValue returns without throwing, so observers get the code
            // only when the set call has completed.
            postSuccessValue(rtu_set_value_success)
        }, isSuccessToast = false)
    }
}
