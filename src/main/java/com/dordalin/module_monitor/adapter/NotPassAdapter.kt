/*
 * Binds work-time rank entries into rows showing the filler's name, department and work time; the
 * adapter adds no click handling of its own.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.WorkTimeRankBean

class NotPassAdapter(data: MutableList<WorkTimeRankBean>) :
    BaseQuickAdapter<WorkTimeRankBean, BaseViewHolder>(R.layout.u_item_not_pass,data) {

    override fun convert(holder: BaseViewHolder, item: WorkTimeRankBean) {
        holder.setText(R.id.tvFillUserName,item.fillUserName).setText(R.id.tvDeptName,item.deptName)
            .setText(R.id.tvWorkTime,item.workTime)
    }
}
