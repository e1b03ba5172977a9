/*
 * Fetches the material result for one project through ExecuteMaterialRepository and exposes it in
 * bean. Unlike the list queries, it passes isShowDialog and isShowErrorToast as true and gives no
 * error handler.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.ExecuteMaterialBean
import com.dordalin.module_monitor.rep.ExecuteMaterialRepository
import com.drarerix.lib_base.base.BaseViewModel

class ExecuteMaterialViewModel : BaseViewModel() {

    private val rep by lazy { ExecuteMaterialRepository() }

    val bean = MutableLiveData<ExecuteMaterialBean>()

    fun executeMaterial(proBean: ProBean) {
        launch(isShowDialog = true, block = {
            bean.value = rep.executeMaterial(proBean)
        }, isShowErrorToast = true)
    }

    companion object {
        //执行成功
        const val add_success = 0x00

    }
}
