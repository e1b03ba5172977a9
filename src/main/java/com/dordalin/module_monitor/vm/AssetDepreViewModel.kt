/*
 * Fetches the asset depreciation data for a given ProBean through AssetDepreRepository and
 * publishes it on bean, with logging and error display turned on in launch.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.AssetDepreBean
import com.dordalin.module_monitor.rep.AssetDepreRepository
import com.drarerix.lib_base.base.BaseViewModel

/**
 * 资源页
 */

class AssetDepreViewModel : BaseViewModel() {
    private val rep by lazy { AssetDepreRepository() }
    val bean = MutableLiveData<AssetDepreBean>()
    /**
     * bean is set through setValue, so the request must run on the main thread; a failing call
     * leaves bean unchanged.
     */
    fun assetDepre( proBean: ProBean) {
        launch(isLog = true,
            request = {
                val depreBean = rep.assetDepre(proBean)
                bean.value = depreBean
            }, showError = true)
    }

    companion object {
        const val add_success = 0//信息添加成功
    }
}
