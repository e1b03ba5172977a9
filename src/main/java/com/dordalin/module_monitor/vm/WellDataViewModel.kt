/*
 * Loads well details and paged control records for one well and publishes each result in its own
 * LiveData. Both loads run through the base class launch without a dialog. A failed detail load
 * posts QUERY_WELL_INFO_FAILED with the error message and turns off the default error display. A
 * failed control-log load posts QUERY_CONTROL_LOG_FAILED without a message and leaves error
 * display on.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.bean.ControlLogBean
import com.dordalin.module_monitor.bean.WellInfoBean
import com.dordalin.module_monitor.rep.WellDataRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class WellDataViewModel : BaseViewModel() {
    companion object {
        /**
         * 查询控制记录失败
         */
        const val QUERY_CONTROL_LOG_FAILED = 2

        /**
         * 查询详情失败，info为null
         */
        const val QUERY_WELL_INFO_EMPTY = 1

        /**
         * 查询详情失败
         */
        const val QUERY_WELL_INFO_FAILED = 0
    }

    /**
     * 采集井数据仓库
     */
    private val rep: WellDataRepository by lazy {
        WellDataRepository()
    }

    val wellInfoBean = MutableLiveData<WellInfoBean>()

    val controlLogList = MutableLiveData<ArrayList<ControlLogBean>>()

    /**
     * 查询井详情
     */
    fun queryWellInfo(wellID: String) {
        launch(
            isShowDialog = false,
            block = {
                wellInfoBean.value = rep.queryWellInfo(wellID)
            },
            error = {
                postErrorValue(QUERY_WELL_INFO_FAILED, it.errorMsg)
            },
            isShowError = false
        )
    }

    /**
     * 查询控制记录
     */
    fun queryControlLog(bean: CommonWellBean, pageNum: Int) {
        launch(
            isShowDialog = false,
            block = {
                controlLogList.value = rep.queryControlLog(bean, pageNum)
            },
            error = { postErrorValue(QUERY_CONTROL_LOG_FAILED) },
            isShowError = true
        )
    }
}
