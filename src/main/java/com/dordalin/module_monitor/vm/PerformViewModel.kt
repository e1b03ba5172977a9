/*
 * Fetches a user count from the repository through BaseViewModel's launch and publishes it on
 * countBean. The empty onError discards any failure.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.UserCountBean
import com.dordalin.module_monitor.rep.PerformRepository
import com.drarerix.lib_base.base.BaseViewModel

class PerformViewModel : BaseViewModel() {
    private val rep by lazy { PerformRepository() }
    val countBean = MutableLiveData<UserCountBean>()

    companion object

    fun getUserCount() {
        launch(isShowLoading = false, block = {
            val bean = rep.getUserCount()
            countBean.value = bean
        }, onError = {
        }, isShowDialog = false)
    }
}
