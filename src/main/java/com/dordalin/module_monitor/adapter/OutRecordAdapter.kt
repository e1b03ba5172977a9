/*
 * Shows out records as the total time followed by the start and end times in parentheses; a start
 * of 09:00 and an end of 11:00 read "(09:00-11:00)".
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OutRecordBean

class OutRecordAdapter(data: MutableList<OutRecordBean>) :
    BaseQuickAdapter<OutRecordBean, BaseViewHolder>(R.layout.u_item_out_record,data) {

    override fun convert(holder: BaseViewHolder, item: OutRecordBean) {
        holder.setText(R.id.tvTotalTime,item.outTotalTime)
            .setText(R.id.tvTimeRange,"("+item.outStartTime+"-"+item.outEndTime+")")
    }

}
