/*
 * Fetches the QiJian result for one project through ExecuteQiJianRepository and exposes it in
 * bean. It passes isShowDialog and isShowErrorToast as true and gives no error handler.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.ExecuteQiJianBean
import com.dordalin.module_monitor.rep.ExecuteQiJianRepository
import com.drarerix.lib_base.base.BaseViewModel

class ExecuteQiJianViewModel : BaseViewModel() {
    private val rep by lazy { ExecuteQiJianRepository() }

    val bean = MutableLiveData<ExecuteQiJianBean>()

    fun executeQiJian(proBean: ProBean) {
        launch(isShowDialog = true, block = {
            bean.value = rep.executeQiJian(proBean)
        }, isShowErrorToast = true)
    }

    companion object {
        //执行成功
        const val add_success = 0x00

    }


}
