/*
 * Binds each ProPlanBean to a row showing its task name and its task content, with the content
 * trimmed and a null content shown as empty text.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ProPlanBean

class TaskAdapter(
    data: MutableList<ProPlanBean>
) : BaseQuickAdapter<ProPlanBean, BaseViewHolder>(R.layout.u_item_task, data) {
    override fun convert(holder: BaseViewHolder, item: ProPlanBean) {
        holder.setText(R.id.tvTaskName, item.taskName)
            .setText(R.id.tvTaskContent, item.taskContent?.trim() ?: "")
    }
}
