/*
 * Binds each UpdateRecordBean to an update-record row by copying its user name, post name, content
 * and creation time straight into four text views, with no formatting or null handling.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.UpdateRecordBean

class UpdateRecordAdapter(data: MutableList<UpdateRecordBean>)
    : BaseQuickAdapter<UpdateRecordBean, BaseViewHolder>(R.layout.main_item_pro_update_record, data) {
    override fun convert(holder: BaseViewHolder, item: UpdateRecordBean) {
        holder.setText(R.id.tvUserName, item.userName)
            .setText(R.id.tvPostName, item.postName)
            .setText(R.id.tvContent, item.content)
            .setText(R.id.tvCreateTime, item.createTime)
    }
}
