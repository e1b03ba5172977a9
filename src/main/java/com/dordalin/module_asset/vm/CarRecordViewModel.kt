/*
 * Loads one page of car records for a keyword through CarRecordRepository and publishes it in
 * recordList. A failure posts QUERY_FAILED with the message from getErrorMsg. Both loading flags
 * are false for this query.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.bean.CarRecordBean
import com.dordalin.module_asset.rep.CarRecordRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class CarRecordViewModel : BaseViewModel() {

    companion object {
        const val QUERY_FAILED = 1001
    }

    private val rep: CarRecordRepository by lazy { CarRecordRepository() }

    /**
     * Each successful query replaces the whole value with that page alone, so paging is not
     * accumulated here.
     */
    val recordList: MutableLiveData<ArrayList<CarRecordBean>> = MutableLiveData()

    fun queryRecord(pageNum: Int, appQueryKeyword: String) {
        launch(loadRsp = {
            val list = rep.queryRecord(pageNum, appQueryKeyword)
            recordList.value = list
        }, showLoading = false, loadErr = {
            postErrorValue(QUERY_FAILED, it.getErrorMsg())
        }, sendLoading = false)
    }

}
