/*
 * Binds each UserBean to one leave-user row, filling its name, department, post and remark text
 * views.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.R

class LeaveUserAdapter(data: MutableList<UserBean>) :
    BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.u_item_paper_leave_user, data) {
    override fun convert(holder: BaseViewHolder, item: UserBean) {
        holder.setText(R.id.tvNickName, item.nickName)
            .setText(R.id.tvDeptName, item.deptName)
            .setText(R.id.tvPostName, item.postName)
            .setText(R.id.tvRemark, item.remark ?: "")
    }
}
