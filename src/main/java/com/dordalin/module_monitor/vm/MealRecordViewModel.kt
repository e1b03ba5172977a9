/*
 * Fetches one page of meal records from a lazily built repository and exposes it as LiveData,
 * reporting failures with the QUERY_FAILED code.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.MealRecordBean
import com.dordalin.module_monitor.rep.MealRecordRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

import java.util.ArrayList

class MealRecordViewModel : BaseViewModel() {

    companion object {
        const val QUERY_FAILED = 0
    }

    private val rep: MealRecordRepository by lazy { MealRecordRepository() }
    val mealRecordList = MutableLiveData<ArrayList<MealRecordBean>>()

    fun mealRecord(pageNum: Int) {
        // Setting value directly requires this block to run on the main thread, and each call
        // replaces the whole list.
        launch(isLoading = false, block = {
            val list = rep.mealRecord(pageNum)
            mealRecordList.value = list
        }, error = { e ->
            postErrorValue(QUERY_FAILED, e.getErrorMsg())
        }, isShowError = false)
    }

}
