/*
 * Fetches one page of meal entries grouped by date from a lazily built repository and publishes it
 * through LiveData. Failures go to the base class's error channel under a numeric code.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.MealDateBean
import com.dordalin.module_monitor.rep.MealManageRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

import java.util.ArrayList

class MealManageViewModel : BaseViewModel() {

    companion object {
        /**
         * Error code passed to postErrorValue when loading the list fails.
         */
        const val query_list_failed = 0
    }

    private val rep: MealManageRepository by lazy { MealManageRepository() }
    val mealDateList = MutableLiveData<ArrayList<MealDateBean>>()

    fun allListByDate(pageNum: Int) {
        launch(isLoading = false, block = {
            val list = rep.allListByDate(pageNum)
            mealDateList.value = list
        }, error = { e ->
            postErrorValue(query_list_failed, e.getErrorMsg())
        }, isShowError = false)
    }

}
