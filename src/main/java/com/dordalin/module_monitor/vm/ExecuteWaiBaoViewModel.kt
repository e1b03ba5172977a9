/*
 * Fetches the ExecuteWaiBaoBean for a project through its repository and publishes it in a
 * LiveData. Each call overwrites the earlier value.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.ExecuteWaiBaoBean
import com.dordalin.module_monitor.rep.ExecuteWaiBaoRepository
import com.drarerix.lib_base.base.BaseViewModel

class ExecuteWaiBaoViewModel : BaseViewModel() {
    val bean = MutableLiveData<ExecuteWaiBaoBean>()
    private val rep: ExecuteWaiBaoRepository by lazy { ExecuteWaiBaoRepository() }

    /**
     * The launch shows loading and checks login. bean is set only after the repository call
     * returns, so a failed call leaves observers with the old value.
     */
    fun executeWaiBao(proBean: ProBean) {
        launch(isShowLoading = true, block = {
            var body = rep.executeWaiBao(proBean)
            bean.value = body
        }, isCheckLogin = true)
    }


    /**
     * 返回码标示
     */
    companion object {
        const val add_success = 0
    }
}
