/*
 * Shows the time range of each TripRecordBean as "(MM/dd HH:mm-MM/dd HH:mm)", built by joining
 * each date and time with a space, converting the result to milliseconds, and formatting it again.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.TripRecordBean
import com.drarerix.lib_utils.util.TimeUtils

class TripRecordAdapter(data: MutableList<TripRecordBean>) : BaseQuickAdapter<TripRecordBean, BaseViewHolder>(R.layout.u_item_trip_record, data) {
    override fun convert(holder: BaseViewHolder, item: TripRecordBean) {
        // The joined text must match the pattern TimeUtils.string2Millis parses by default, or the
        // millis passed to the formatter will not reflect the trip.
        val startMillis = TimeUtils.string2Millis(item.tripStartDate + " " + item.tripStartTime)
        val endMillis = TimeUtils.string2Millis(item.tripEndDate + " " + item.tripEndTime)
        holder.setText(R.id.tvTimeRange, "(${TimeUtils.millis2String(startMillis, "MM/dd HH:mm")}-${TimeUtils.millis2String(endMillis, "MM/dd HH:mm")})")
    }
}
