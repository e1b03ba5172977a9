/*
 * Loads one page of inventory plans, either the user's own or all, into inventoryList, and reports
 * a failure through postErrorValue with QUERY_FAILED instead of an error toast.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.bean.InventoryTaskBean
import com.dordalin.module_asset.rep.InventoryTaskRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class InventoryTaskViewModel : BaseViewModel() {

    private val rep by lazy { InventoryTaskRepository() }
    /**
     * Each call replaces the value with that one page's list, so earlier pages are not kept.
     */
    val inventoryList = MutableLiveData<ArrayList<InventoryTaskBean>>()

    /**
     * 盘点计划
     */
    fun inventoryTaskList(myTask: Boolean, pageNum: Int) = launch(showErrorToast = false, block = {
        val list = rep.inventoryTaskList(myTask, pageNum)
        inventoryList.value = list
    }, error = {
        postErrorValue(QUERY_FAILED, it.errorMsg)
    }, showCancelLoadingDialog = false)


    companion object {
        // Error code that observers receive when the plan query fails.
        const val QUERY_FAILED = 1
    }
}
