/*
 * Binds each UserBean to a row with three labelled lines: organisation (所属组织), user name and login
 * name. Spaces pad the two shorter labels, and a null dept shows an empty organisation.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.R

class UserAdapter(data: MutableList<UserBean>)
    : BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.main_item_user, data) {
    override fun convert(holder: BaseViewHolder, item: UserBean) {
        holder.setText(R.id.tvOrg, "所属组织：${item.dept?.deptName ?: ""}")
        // The label 用户名 (user name) shows nickName, while the login-name label below shows
        // userName.
        holder.setText(R.id.tvName, "用  户  名：${item.nickName}")
        holder.setText(R.id.tvLoginName, "登  录  名：${item.userName}")
    }
}
