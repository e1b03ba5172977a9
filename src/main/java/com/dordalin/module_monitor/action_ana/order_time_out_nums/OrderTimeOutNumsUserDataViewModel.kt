/*
 * Holds the state for a paged list of timed-out order records. orderTimeOutNumsList asks a lazily
 * built repository for one page and puts it in orderList. If the error handler given to launch
 * runs, it posts QUERY_LIST_FAILED.
 */
package com.dordalin.module_monitor.action_ana.order_time_out_nums

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.bean.OrderRecordBean
import com.drarerix.lib_base.base.BaseViewModel

class OrderTimeOutNumsUserDataViewModel : BaseViewModel() {
    private val rep: OrderTimeOutNumsUserDataRepository by lazy {
        OrderTimeOutNumsUserDataRepository()
    }
    val deptList = MutableLiveData<ArrayList<DeptBean>>()
    val localFilePath = MutableLiveData<String>()

    val orderList = MutableLiveData<ArrayList<OrderRecordBean>>()

    /**
     * Each call sets orderList to the single page it fetched, so any adding of pages together is
     * left to the observer. On failure only the constant is posted, not the exception.
     */
    fun orderTimeOutNumsList(
        deptId: String,
        qoType: String,
        selfDept: String,
        userId: String,
        pageNum: Int
    ) {
        launch(block = {
            orderList.value =
                rep.orderTimeOutNumsList(
                    deptId,
                    qoType,
                    selfDept,
                    userId,
                    pageNum
                )
        }, error = { e ->
            postErrorValue(QUERY_LIST_FAILED)
        })
    }

    companion object {
        const val QUERY_LIST_FAILED = 0
    }
}
