/*
 * Runs the AI check for an order over a list of file URLs and publishes the returned results to
 * aiCheckList.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.AiCheckBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.rep.AiResultRepository
import com.drarerix.lib_base.base.BaseViewModel
import java.util.ArrayList

class AiResultViewModel  : BaseViewModel(){
    private val rep: AiResultRepository by lazy { AiResultRepository() }

    /**
     * Replaced with the full result list on each success. A failure leaves it unchanged, since the
     * failure block is empty.
     */
    val aiCheckList = MutableLiveData<ArrayList<AiCheckBean>>()




    companion object{
        const val add_success = 0
    }

    fun checkFileAllList(orderBean: OrderBean, fileUrlList: ArrayList<String>) {

        launch(
            null,
            false,
            {
                val list = rep.checkFileAllList(orderBean, fileUrlList)
                aiCheckList.value = list

            },
            {
            },
            null,
            true
        )
    }

}
