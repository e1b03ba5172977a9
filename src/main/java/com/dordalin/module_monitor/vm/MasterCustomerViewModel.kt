/*
 * Fetches one page of main customers for a ProBean from MasterCustomerRepository and publishes
 * that page through the list LiveData.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.MasterCustomerBean
import com.dordalin.module_monitor.rep.MasterCustomerRepository
import com.drarerix.lib_base.base.BaseViewModel

class MasterCustomerViewModel : BaseViewModel(){
    companion object{
        const val add_success = 0
    }

    private val rep : MasterCustomerRepository by lazy { MasterCustomerRepository() }

    // 主要客户
    val list = MutableLiveData<ArrayList<MasterCustomerBean>>()

    fun masterCustomer(proBean: ProBean,pageNum : Int){
        launch({
            val array = rep.masterCustomer(proBean,pageNum)
            // Set even when the page is empty, so observers are notified after every completed
            // request.
            list.value = array
        }, isLoading = true, showDialog = true)
    }

}
