/*
 * Loads one page of income budget entries and, separately, the overall income budget text for a
 * ProBean, each through IncomeBudgetRepository inside BaseViewModel's launch.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.IncomeBudgetBean
import com.dordalin.module_monitor.rep.IncomeBudgetRepository
import com.drarerix.lib_base.base.BaseViewModel

class IncomeBudgetViewModel : BaseViewModel() {


    val list = MutableLiveData<ArrayList<IncomeBudgetBean>>()
    val allIncomeBudget = MutableLiveData<String>()


    private val rep by lazy { IncomeBudgetRepository() }

    /**
     * Each call replaces list with only the requested page's result, so any joining of pages is
     * left to the observer.
     */
    fun incomeBudget(proBean: ProBean, pageNum:Int) {
        launch(
            undo = true, showDialog = true,
            function = {
                list.value = rep.incomeBudget(proBean,pageNum)
            }
        )
    }




    /**
     * Runs with undo and showDialog both false, unlike the page load above.
     */
    fun allIncomeBudget(proBean: ProBean) {
        launch(
            undo = false, showDialog = false,
            function = {
                allIncomeBudget.value = rep.allIncomeBudget(proBean)
            }
        )
    }



    companion object {
        const val add_success = 0
    }


}
