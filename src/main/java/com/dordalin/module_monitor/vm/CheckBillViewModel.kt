/*
 * Fetches a paged, filtered list of check bills and deletes single bills, running each repository
 * call inside the base class's launch and publishing the results through LiveData and posted
 * status codes.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.CheckBillBean
import com.dordalin.module_monitor.rep.CheckBillRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class CheckBillViewModel: BaseViewModel() {

    /**
     * Each successful query replaces the whole list, so a later page overwrites earlier ones
     * rather than appending.
     */
    val checkBillList = MutableLiveData<ArrayList<CheckBillBean>>()

    private val rep by lazy { CheckBillRepository() }

    /**
     * On failure, QUERY_LIST_FAILED is posted with the error message and showError is false, so
     * the screen must observe that code.
     */
    fun checkBillList(pageNum: Int, billType: String, billCode:String,
                      materialCode:String,materialName:String, suppliersName:String,schemeName:String,billCheckResult:String) = launch(loading = false, block = {
        val list = rep.checkBillList(pageNum = pageNum, billType =billType ,
            billCode = billCode,materialCode = materialCode, materialName =materialName ,
            suppliersName = suppliersName,schemeName =schemeName ,billCheckResult = billCheckResult)
        checkBillList.value = list
    }, error = {
        postErrorValue(QUERY_LIST_FAILED, it.getErrorMsg())
    }, showError = false)

    /**
     * DELETE_SUCCESS is posted only after the repository call returns; the error block is empty.
     */
    fun checkBillDelete(id: String) = launch(loading = true, block = {
        rep.checkBillDelete(id)
        postSuccessValue(DELETE_SUCCESS)
    }, error = {
    }, showError = true)

    companion object {
        /**
         * 查询搜索结果错误
         */
        const val QUERY_LIST_FAILED = 0

        /**
         * 删除成功
         */
        const val DELETE_SUCCESS = 1
    }

}
