/*
 * Asks OrderRecordRepository for a count tied to a given chat and publishes it through the
 * countWaitMe LiveData for observers.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.rep.OrderRecordRepository
import com.drarerix.lib_base.base.BaseViewModel

class OrderRecordViewModel : BaseViewModel(){

    private val rep by lazy { OrderRecordRepository() }

    val countWaitMe = MutableLiveData<Int>()

    fun countWaitMe(chatInfoBean: ChatInfoBean){

        // Assigns through value, which LiveData allows only on the main thread, so this relies on
        // launch running block there; the empty error lambda means a failure sets nothing and
        // observers keep the last count.
        launch(isShowDialog = false,
            block = {
                val data = rep.countWaitMe(chatInfoBean)
                countWaitMe.value = data
            },
            error = { },
            isShowErrorToast = false,
        )

    }

}
