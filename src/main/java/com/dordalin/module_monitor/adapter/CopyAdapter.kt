/*
 * Binds one copied task row per TaskBean with its process name, title, originator and creation
 * time. Null text fields other than the time show as empty.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.TaskBean

class CopyAdapter(data:MutableList<TaskBean>):
    BaseQuickAdapter<TaskBean, BaseViewHolder>(R.layout.main_item_copy_task, data){

    /**
     * Lets the host's child click listener handle taps on tvWithdraw.
     */
    init {
        addChildClickViewIds(R.id.tvWithdraw)
    }

    override fun convert(holder: BaseViewHolder, item: TaskBean) {
        holder.setText(R.id.tvProcessName, item.processName?:"")
            .setText(R.id.tvTitle, item.title?:"")
            .setText(R.id.tvStartUserName, item.originatorName?:"")
            .setText(R.id.tvCreateTime, item.createTime)
    }


}
