/*
 * Loads one page of history events for whatever observes eventList. queryEvent forwards its
 * filters to EventRepository inside the base class's launch and publishes the page to eventList;
 * failures are routed to postErrorValue under QUERY_EVENT_FAILED.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.EventBean
import com.dordalin.module_monitor.rep.EventRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class EventViewModel : BaseViewModel() {

    private val rep: EventRepository by lazy { EventRepository() }
    val eventList = MutableLiveData<ArrayList<EventBean>>()

    companion object {
        const val QUERY_EVENT_FAILED = 0
    }

    /**
     * Each call replaces eventList with the fetched page instead of appending it, so any
     * accumulation across pageNum values is left to the observer.
     */
    fun queryEvent(bids: String, eventCategory: Int, pageNum: Int, inType: Int,eventTime:String) {
        launch(isShowLoading = false, block = {
            val list = rep.queryHistoryEvent(
                bids = bids,
                eventCategory = eventCategory,
                pageNum = pageNum,
                inType = inType,
                eventTime = eventTime
            )
            eventList.value = list
        },
            error = {
                postErrorValue(QUERY_EVENT_FAILED, it.errorMsg)
            },
            isShowError = false)
    }

}
