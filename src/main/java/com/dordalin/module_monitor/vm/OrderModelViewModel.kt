/*
 * Fetches one page of order templates of a given type into orderModelList. On failure it posts
 * query_template_list_failed with the error's message instead.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.rep.OrderModelRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class OrderModelViewModel : BaseViewModel() {

    private val rep: OrderModelRepository by lazy { OrderModelRepository() }

    val orderModelList = MutableLiveData<ArrayList<OrderBean>>()

    /**
     * 获取指令模板列表
     */
    fun templateList(pageNum: Int, orderType: String) {
        // Each call replaces the LiveData value, so loading page 2 overwrites page 1 rather than
        // appending to it.
        launch(showLoading = false, block = {
            orderModelList.value = rep.templateList(pageNum, orderType)
        }, error = {
            postErrorValue(query_template_list_failed, it.getErrorMsg())
        }, showWaitDialog = false)
    }

    companion object {
        const val query_template_list_failed = 0
    }
}
