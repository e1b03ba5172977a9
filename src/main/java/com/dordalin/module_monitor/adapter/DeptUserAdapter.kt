/*
 * Lists MemberBean entries with nickname, department name, post name and phone number.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.MemberBean

class DeptUserAdapter(data:MutableList<MemberBean>):BaseQuickAdapter<MemberBean, BaseViewHolder>(R.layout.u_item_dept_user,data) {
    override fun convert(holder: BaseViewHolder, item: MemberBean) {
        // dept may be null, in which case the department cell gets an empty string.
        holder.setText(R.id.tvNickName, item.nickName)
            .setText(R.id.tvDeptName, item.dept?.deptName?:"")
            .setText(R.id.tvPostName, item.postName)
            .setText(R.id.tvPhoneNumber, item.phonenumber)
    }

}
