/*
 * Binds PaperInfoBean rows into u_item_paper_not_pass_user_data_list, writing six text fields per
 * row. It registers the detail and operation-content views as child-click targets so the fragment
 * can show their full text.
 */
package com.dordalin.module_monitor.action_ana.paper_not_pass

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PaperInfoBean

/**
 * 用材不合格中的人员信息
 */
class PaperNotPassUserDataAdapter(data: MutableList<PaperInfoBean>) :
    BaseQuickAdapter<PaperInfoBean, BaseViewHolder>(R.layout.u_item_paper_not_pass_user_data_list, data) {

    init {
        // Without these registrations, setOnItemChildClickListener in the fragment would never
        // fire for these two views.
        addChildClickViewIds(R.id.tvWorkDetail)
        addChildClickViewIds(R.id.tvOperationContent)
    }

    override fun convert(holder: BaseViewHolder, item: PaperInfoBean) {
        // A null field shows "--" instead of an empty cell, and this applies to all six fields.
        holder.setText(R.id.tvFillUserName, item.fillUserName ?: "--")
        holder.setText(R.id.tvWorkDay, item.workDay ?: "--")
        holder.setText(R.id.tvWorkDetail, item.workDetail ?: "--")
        holder.setText(R.id.tvUserName, item.userName ?: "--")
        holder.setText(R.id.tvOperationContent, item.operationContent ?: "--")
        holder.setText(R.id.tvCreateTime, item.createTime ?: "--")
    }

}
