/*
 * Fills one row per EventBean with the event's name, content and time, in list order.
 */
package com.dordalin.module_light.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_light.R
import com.dordalin.module_light.bean.EventBean

/**
 * 事件
 */
class EventAdapter(data: MutableList<EventBean>) :
    BaseQuickAdapter<EventBean, BaseViewHolder>(R.layout.item_event, data) {
    override fun convert(holder: BaseViewHolder, item: EventBean) {
        // setText returns the holder, so the three cells are set in one chain, each field going to
        // its own text view unchanged.
        holder.setText(R.id.tvEventName, item.eventName)
            .setText(R.id.tvEventDetails, item.eventContent)
            .setText(R.id.tvEventTime, item.eventTime)
    }
}
