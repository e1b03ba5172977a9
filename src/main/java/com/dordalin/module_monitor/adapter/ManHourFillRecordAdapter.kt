/*
 * Renders man-hour fill records as rows of worker name, task name, work day and task content. It
 * uses the same ManHourRecordBean that ManHourRecordAdapter shows with status badges.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ManHourRecordBean

class ManHourFillRecordAdapter(data: MutableList<ManHourRecordBean>) :
    BaseQuickAdapter<ManHourRecordBean, BaseViewHolder>(R.layout.u_item_man_hour_fill_record, data) {
    override fun convert(holder: BaseViewHolder, item: ManHourRecordBean) {
        holder.setText(R.id.tvWorkUserName, item.workUserNmae)
            .setText(R.id.tvTaskName, item.taskName)
            .setText(R.id.tvWorkDay, item.workDay)
            .setText(R.id.tvTaskContent, item.content ?: "")
    }
}
