/*
 * Sends edits and deletions of a well's equipment configuration through a lazily created
 * repository, each wrapped in the base class's launch call. Completion is reported by posting one
 * of the companion's result codes.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_monitor.bean.EquipmentConfigBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.rep.AddWellEquipmentConfigRepository
import com.drarerix.lib_base.base.BaseViewModel

class AddWellEquipmentConfigViewModel : BaseViewModel() {
    /**
     * Built on first use, so the repository exists only once an edit or delete first runs.
     */
    private val rep: AddWellEquipmentConfigRepository by lazy { AddWellEquipmentConfigRepository() }


    companion object{
        /**
         * Only EDIT_SUCCESS and DEL_SUCCESS are posted by this class's methods.
         */
        const val EDIT_FAILED = 0
        const val EDIT_SUCCESS = 1
        const val DEL_SUCCESS = 2
    }



    ////编辑设备配置
    fun editEquipmentConfig(
        deviceCode: String,
        deviceNo: String,
        wellBean: WellBean,
        bean: EquipmentConfigBean
    ) {
        launch(
            null,
            true,
            {
                rep.editEquipmentConfig(deviceCode, deviceNo, wellBean, bean)
                // Runs only after the repository call returns, so a thrown error skips it. The
                // failure block is empty, so failures post nothing.
                postSuccessValue(EDIT_SUCCESS)
            },
            {
            },
            null,
            true
        )
    }

    //删除设备配置
    fun delEquipmentConfig(id: String) {
        launch(
            null,
            true,
            {
                rep.delConfig(id)
                // Same ordering: DEL_SUCCESS is posted only when delConfig returns without
                // throwing.
                postSuccessValue(DEL_SUCCESS)
            },
            {
            },
            null,
            true
        )
    }
}
