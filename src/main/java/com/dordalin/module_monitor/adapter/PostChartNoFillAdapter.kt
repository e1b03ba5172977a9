/*
 * Binds each person record to a row in the not-filled layout, copying name, department, post and
 * remark straight from the bean with no fallbacks.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PaperInfoBean

/**
 * 未填写岗位说明书人员
 */
class PostChartNoFillAdapter(data: MutableList<PaperInfoBean>) :
    BaseQuickAdapter<PaperInfoBean, BaseViewHolder>(R.layout.u_item_paper_post_chart_no_fill_user, data) {

    override fun convert(holder: BaseViewHolder, item: PaperInfoBean) {
        holder.setText(R.id.tvNickName, item.nickName)
            .setText(R.id.tvDeptName, item.deptName)
            .setText(R.id.tvPostName, item.postName)
            .setText(R.id.tvRemark, item.remark)
    }
}
