/*
 * Lists selectable people as nickName, a dash, then deptName. A user with no dept gives an empty
 * department part, so the row ends in the dash.
 */
package com.dordalin.module_asset.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_library.bean.UserBean

class CheckPersonAdapter(data: MutableList<UserBean>) : BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.main_item_choose_check_person, data) {
    override fun convert(holder: BaseViewHolder, item: UserBean) {
        holder.setText(R.id.tvName, item.nickName + "-" + (item.dept?.deptName ?: ""))
    }
}
