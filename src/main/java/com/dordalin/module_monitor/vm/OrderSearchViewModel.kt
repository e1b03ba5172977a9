/*
 * Runs paged keyword searches for orders through OrderSearchRepository and publishes each result
 * list to orderModelList. Failures go to postErrorValue, tagged with query_template_list_failed.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.rep.OrderSearchRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class OrderSearchViewModel : BaseViewModel(){

    private val rep by lazy { OrderSearchRepository() }

    val orderModelList = MutableLiveData<ArrayList<OrderBean>>()


    /**
     * Each call replaces orderModelList with that page's list alone, so combining pages is up to
     * the observer.
     */
    fun orderSearch(pageNum:Int,keyword:String,){

        launch(isShowDialog = false,
            block = {
                val data = rep.orderSearch(pageNum,keyword)
                orderModelList.value = data
            },
            error = {
                postErrorValue(query_template_list_failed, it.errorMsg)
            },
            isShowErrorToast = false,
        )

    }

    companion object {
        /**
         * Code passed to postErrorValue with the error message when a search fails.
         */
        const val query_template_list_failed = 0     //查询模版列表
    }




}
