/*
 * Loads one page of equipment configuration for a given well and device code through the
 * repository and publishes the list to observers of equipResultList; if the request fails, the
 * QUERY_FAILED code and error message are posted instead.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.EquipmentConfigBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.rep.WellEquipmentConfigRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class WellEquipmentConfigViewModel: BaseViewModel() {

    private val rep by lazy { WellEquipmentConfigRepository() }

    val equipResultList = MutableLiveData<ArrayList<EquipmentConfigBean>>()
    companion object{
        const val QUERY_EQUIPMENT_TYPE_LIST_SUCCESS = 1
        const val QUERY_FAILED = 0
    }

    fun equipmentConfigList(page: Int, wellBean: WellBean, deviceCode: String){
        // Both the dialog and the error toast are turned off, so observers learn of a failure only
        // through the posted code.
        launch(isShowDialog = false, block = {
            val data = rep.equipmentConfigList(page, wellBean, deviceCode)
            equipResultList.value = data
        }, error = {
            postErrorValue(QUERY_FAILED, it.errorMsg)
        }, isShowErrorToast = false)
    }

}
