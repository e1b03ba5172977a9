/*
 * Binds each person record to a row in the leave-user layout with name, department, post and
 * remark. A null remark is shown as empty text, so a reused row keeps no old remark.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PaperInfoBean

/**
 * 离职说明书 填写离职说明书人员
 */
class PostChartLeaveUserAdapter(data: MutableList<PaperInfoBean>) :
    BaseQuickAdapter<PaperInfoBean, BaseViewHolder>(R.layout.u_item_paper_post_chart_leave_user, data) {

    override fun convert(holder: BaseViewHolder, item: PaperInfoBean) {
        holder.setText(R.id.tvNickName, item.nickName)
            .setText(R.id.tvDeptName, item.deptName)
            .setText(R.id.tvPostName, item.postName)
            .setText(R.id.tvRemark, item.remark ?: "")
    }
}
