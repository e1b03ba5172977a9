/*
 * Shows one detail record per row with its start time, end time, record time and end-way name.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PaperDetailRecordBean

/**
 * 试纸记录适配器
 */
class PaperDetailRecordAdapter(data: MutableList<PaperDetailRecordBean>) :
    BaseQuickAdapter<PaperDetailRecordBean, BaseViewHolder>(
        R.layout.u_item_paper_detail_record,
        data
    ) {

    override fun convert(holder: BaseViewHolder, item: PaperDetailRecordBean) {
        // A null start time or record time becomes an empty string, while the end time and end-way
        // name are passed to the view unchanged.
        holder.setText(R.id.tvRecordStartTime, item.recordStartTime ?: "")
            .setText(R.id.tvRecordEndTime, item.recordEndTime)
            .setText(R.id.tvRecordTime, item.recordTime ?: "")
            .setText(R.id.tvEndWayName, item.endWayName)
    }

}
