/*
 * Lists users who have not filled in an entry, showing each user's nickname, department, post and
 * remark.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.R

/**
 * 试纸未填写人员适配器
 */
class PaperNoFillAdapter(data: MutableList<UserBean>) :
    BaseQuickAdapter<UserBean, BaseViewHolder>(
        R.layout.u_item_paper_no_fill,
        data
    ) {

    override fun convert(holder: BaseViewHolder, item: UserBean) {
        // Only the remark has a fallback, so a null remark is shown as empty text.
        holder.setText(R.id.tvNickName, item.nickName)
            .setText(R.id.tvDeptName, item.deptName)
            .setText(R.id.tvPostName, item.postName)
            .setText(R.id.tvRemark, item.remark ?: "")
    }

}
