/*
 * Shows one filled-in entry per row with filler name, department, work detail and check time, and
 * routes taps on the work detail to the host screen.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PaperInfoBean

/**
 * 试纸填写适配器
 */
class PaperFillAdapter(data: MutableList<PaperInfoBean>) :
    BaseQuickAdapter<PaperInfoBean, BaseViewHolder>(
        R.layout.u_item_paper_fill,
        data
    ) {

    init {
        addChildClickViewIds(R.id.tvWorkDetail)
    }

    override fun convert(holder: BaseViewHolder, item: PaperInfoBean) {
        holder.setText(R.id.tvFillUserName, item.fillUserName)
            .setText(R.id.tvDeptName, item.deptName)
            .setText(R.id.tvWorkDetail, item.workDetail)
            .setText(R.id.tvWorkCheckTime, item.workCheckTime ?: "")

    }

}
