/*
 * Fills one list row per user with name, department, post and whether that user must fill the
 * daily paper.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.R

class PaperUserAdapter(data: MutableList<UserBean>) : BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.u_item_paper_user,data) {
    override fun convert(holder: BaseViewHolder, item: UserBean) {
        // The boolean fill flag picks one of two fixed labels, required or not required.
        holder.setText(R.id.tvNickName, item.nickName)
            .setText(R.id.tvDeptName,item.deptName)
            .setText(R.id.tvPostName,item.postName)
            .setText(R.id.tvImDailyPaperIsNeedFillValue,if(item.imDailyPaperIsNeedFillValue)"必填" else "不必填")
    }
}
