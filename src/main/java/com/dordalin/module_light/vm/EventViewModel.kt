/*
 * Runs paged event queries for the UI. Each call runs EventRepository inside BaseViewModel's
 * launch and publishes the result through eventBeanList; on failure, it reports the error message
 * under the code EVENT_QUERY_FAILED.
 */
package com.dordalin.module_light.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.base.BaseListBean
import com.dordalin.module_light.bean.EventBean
import com.dordalin.module_light.rep.EventRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class EventViewModel : BaseViewModel() {
    private val eventRep by lazy { EventRepository() }

    val eventBeanList: MutableLiveData<BaseListBean<EventBean>> = MutableLiveData()

    fun getEventList(bid: String, page: Int, rangeTime: String) {
        launch(
            block = {
                val eventList = eventRep.getEventList(bid, page, rangeTime)
                eventBeanList.value = eventList
            },
            error = {
                postErrorValue(EVENT_QUERY_FAILED, it.errorMsg)
            }
        )
    }

    companion object {
        const val EVENT_QUERY_FAILED = 0;
    }

}
