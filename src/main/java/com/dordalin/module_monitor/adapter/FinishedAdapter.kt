/*
 * Binds finished workflow tasks: name, starter, create time and duration, and a withdraw action
 * shown only while the process is running. A second line's caption and value depend on the
 * business model.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.FillBean
import com.dordalin.module_monitor.bean.TaskBean
import com.drarerix.lib_utils.util.GsonUtils

class FinishedAdapter(data: MutableList<TaskBean>) :
    BaseQuickAdapter<TaskBean, BaseViewHolder>(R.layout.main_item_finished_task, data) {

    init {
        // The withdraw view is registered for child clicks, so its taps are reported apart from
        // row clicks.
        addChildClickViewIds(R.id.tvWithdraw)
    }

    override fun convert(holder: BaseViewHolder, item: TaskBean) {

        holder.setText(R.id.tvProcDefName, item.procDefName)
            .setText(R.id.tvStartUserName,item.startUserName?:"")
            .setText(R.id.tvCreateTime, item.createTime)
            .setText(R.id.tvDuration, item.duration)
        if (item.processStatus=="running"){
            holder.setGone(R.id.tvWithdraw,false)
        }else{
            holder.setGone(R.id.tvWithdraw,true)
        }
        // For INS_6 tasks, the second line shows the project name from procVars.businessForm
        // parsed as a FillBean. A missing form is parsed as an empty string, and a null parse
        // result leaves the name blank. Other tasks show the task node name.
        if (item.flowableBusinessModel == "INS_6") {
            holder.setText(R.id.tvTaskNode,"项目名称：")
            val procVars = item.procVars
            val businessForm = procVars?.businessForm ?: ""
            val fillBean = GsonUtils.fromJson(businessForm, FillBean::class.java)
            if (fillBean != null){
                holder.setText(R.id.tvTaskName,fillBean.projectName)
            } else{
                holder.setText(R.id.tvTaskName,"")
            }
        }else{
            holder.setText(R.id.tvTaskNode,"任务节点：")
            holder.setText(R.id.tvTaskName, item.taskName)
        }
    }
}
