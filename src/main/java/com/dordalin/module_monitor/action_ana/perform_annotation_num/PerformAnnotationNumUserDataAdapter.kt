/*
 * Binds each OrderRecordBean to one row of u_item_perform_annotation_nums_user_data by filling six
 * text views from the record. BaseQuickAdapter calls convert for each row it shows, and the
 * fragment owns the list and adds pages to it.
 */
package com.dordalin.module_monitor.action_ana.perform_annotation_num

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OrderRecordBean

/**
 * 执行标注量用户数据列表的适配器
 */
class PerformAnnotationNumUserDataAdapter(data: MutableList<OrderRecordBean>) :
    BaseQuickAdapter<OrderRecordBean, BaseViewHolder>(R.layout.u_item_perform_annotation_nums_user_data, data) {

    override fun convert(holder: BaseViewHolder, item: OrderRecordBean) {
        // Every field is set on each bind, and a null shows as "--", so a recycled row never keeps
        // text from an earlier item.
        holder.setText(R.id.tvNickName,item.nickName ?: "--")
            .setText(R.id.tvInsName,item.insName ?: "--")
            .setText(R.id.tvInsText,item.insText ?: "--")
            .setText(R.id.tvUserName,item.userName ?: "--")
            .setText(R.id.tvUserOperation,item.userOperation ?: "--")
            .setText(R.id.tvUpdateTime,item.updateTime ?: "--")
    }


}
