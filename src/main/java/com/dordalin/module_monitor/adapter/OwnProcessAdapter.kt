/*
 * Lists the user's process tasks with name, duration, creation time, a category name and a
 * coloured status label. The category name is looked up in a list supplied by setProcessCategory.
 * The cancel and delete buttons are registered for child clicks, and the cancel button is shown
 * only while a task is running.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ProcessCategoryBean
import com.dordalin.module_monitor.bean.TaskBean
import com.drarerix.lib_utils.util.ColorUtils

/**
 * 我的流程适配器
 */
class OwnProcessAdapter(data: MutableList<TaskBean>) :
    BaseQuickAdapter<TaskBean, BaseViewHolder>(R.layout.main_item_own_process, data) {

    init {
        // The host screen receives taps on these two views through the adapter's child click
        // listener.
        addChildClickViewIds(R.id.tvCancel, R.id.tvDelete)
    }

    var processCategoryList: ArrayList<ProcessCategoryBean> = ArrayList()
    /**
     * This only swaps the list reference and does not refresh anything, so rows that are already
     * bound keep their old category text until they are bound again. Call it before setting data,
     * or refresh afterwards.
     */
    fun setProcessCategory(processCategoryList: ArrayList<ProcessCategoryBean>) {
        this.processCategoryList = processCategoryList
    }

    override fun convert(holder: BaseViewHolder, item: TaskBean) {
        holder.setText(R.id.tvProcDefName, item.procDefName)
            .setText(R.id.tvCategory, "")
            .setText(R.id.tvDuration, item.duration)
            .setText(R.id.tvCreateTime, item.createTime)

        // The first category whose code equals the task's category supplies the name. If the list
        // is empty or nothing matches, the text is blank.
        holder.setText(R.id.tvCategory, processCategoryList.firstOrNull { it.code == item.category }?.categoryName ?: "")

        // Each case sets the label, its colour and the cancel button's visibility, so reused rows
        // never carry over an earlier state. Only "running" shows cancel, and unknown statuses get
        // a blank label in the default colour.
        when (item.processStatus) {
            "completed" -> {
                holder.setText(R.id.tvProcessStatus, "已完成")
                    .setTextColor(R.id.tvProcessStatus, ColorUtils.getColor(R.color.color_primary))
                    .setGone(R.id.tvCancel, true)
            }

            "running" -> {
                holder.setText(R.id.tvProcessStatus, "进行中")
                    .setTextColor(R.id.tvProcessStatus, ColorUtils.getColor(R.color.color_green))
                    .setGone(R.id.tvCancel, false)
            }

            "canceled" -> {
                holder.setText(R.id.tvProcessStatus, "已取消")
                    .setTextColor(R.id.tvProcessStatus, ColorUtils.getColor(R.color.color_yellow))
                    .setGone(R.id.tvCancel, true)
            }

            "terminated" -> {
                holder.setText(R.id.tvProcessStatus, "已终止")
                    .setTextColor(R.id.tvProcessStatus, ColorUtils.getColor(R.color.color_fc6969))
                    .setGone(R.id.tvCancel, true)
            }

            else -> {
                holder.setText(R.id.tvProcessStatus, "")
                    .setTextColor(R.id.tvProcessStatus, ColorUtils.getColor(R.color.color_333333))
                    .setGone(R.id.tvCancel, true)
            }
        }
    }
}
