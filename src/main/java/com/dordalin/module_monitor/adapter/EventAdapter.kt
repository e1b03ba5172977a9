/*
 * Lists EventBean entries as numbered lines, each with its content and time.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.EventBean
import com.drarerix.lib_utils.util.TimeUtils

class EventAdapter(data: MutableList<EventBean>) :
    BaseQuickAdapter<EventBean, BaseViewHolder>(R.layout.main_item_event, data) {


    override fun convert(holder: BaseViewHolder, item: EventBean) {
        // The number is the layout position plus one, so the first row reads "1. ". eventTime2 is
        // already in millis and goes through the single-argument millis2String overload.
        holder.setText(R.id.tvNumber, "${holder.layoutPosition + 1}. ")
            .setText(R.id.tvEventText, item.eventContent)
            .setText(R.id.tvEventTime, TimeUtils.millis2String(item.eventTime2))
    }

}
