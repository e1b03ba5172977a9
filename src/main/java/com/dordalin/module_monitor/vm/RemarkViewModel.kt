/*
 * Loads a well's remarks one page at a time, plus the remark categories, and publishes each result
 * through LiveData. A failed remark query shows no dialog or toast and goes to the base error
 * channel under QUERY_REMARK_FAILED. The category query shows a dialog and also copies its results
 * into the shared MonitorConstants.remarkCategoryList.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_monitor.bean.RemarkBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.rep.RemarkRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class RemarkViewModel : BaseViewModel() {
    private val rep: RemarkRepository by lazy { RemarkRepository() }
    val remarkList: MutableLiveData<ArrayList<RemarkBean>> = MutableLiveData()
    val categoryList: MutableLiveData<ArrayList<DataDictBean>> = MutableLiveData()

    //查询批注信息
    fun queryRemark(pageNum: Int, wellId: String) {
        launch(showDialog = false, block = {
            val result = rep.queryRemark(pageNum, wellId)
            remarkList.value = result
        }, onError = {
            postErrorValue(QUERY_REMARK_FAILED, it.errorMsg)
        }, showErrorToast = false)
    }

    //查询批注分类
    fun queryCategory() {
        launch(showDialog = true, block = {
            val result = rep.queryWellCategory()

            if(result.isNotEmpty()){
                // An empty result skips this block, so both the LiveData and the shared list keep
                // the categories from the last load.
                categoryList.value = result
                // Clearing before addAll stops repeated category queries from piling duplicate
                // entries into the shared list.
                MonitorConstants.remarkCategoryList.clear()
                MonitorConstants.remarkCategoryList.addAll(result)
            }
        })
    }

    companion object {
        const val QUERY_REMARK_FAILED = 0
    }

}
