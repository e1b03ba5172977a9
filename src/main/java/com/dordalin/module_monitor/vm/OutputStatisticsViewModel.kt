/*
 * Loads output statistics for a project through a lazily created repository and publishes the
 * result in outputStatisticsBean.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.OutputStatisticsBean
import com.dordalin.module_monitor.rep.OutputStatisticsRepository
import com.drarerix.lib_base.base.BaseViewModel

class OutputStatisticsViewModel : BaseViewModel() {

    companion object {
        const val add_success = 0
    }

    //产出统计信息
    val outputStatisticsBean = MutableLiveData<OutputStatisticsBean>()

    private val rep by lazy { OutputStatisticsRepository() }

    /**
     * 获取产出统计信息
     */
    fun outputStatistics(proBean: ProBean) {
        // Whatever the repository returns is set on outputStatisticsBean with no emptiness check.
        launch(callDialogDismiss = true, block = {
            val statistics = rep.outputStatistics(proBean)
            outputStatisticsBean.value = statistics
        }, showErrorToast = true)
    }
}
