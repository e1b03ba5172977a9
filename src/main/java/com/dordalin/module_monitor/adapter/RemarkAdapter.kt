/*
 * Binds remark rows. Theme, content, user name and modification time are copied from RemarkBean,
 * and the type code is turned into a readable label.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.RemarkBean
import com.dordalin.module_monitor.constants.MonitorConstants

class RemarkAdapter(data:MutableList<RemarkBean>): BaseQuickAdapter<RemarkBean, BaseViewHolder>(R.layout.main_item_remark,data) {
    override fun convert(holder: BaseViewHolder, item: RemarkBean) {
            // The type label comes from matching item.type against dictValue in
            // MonitorConstants.remarkCategoryList. No match or a null type shows an empty string
            // rather than the raw code.
            holder.setText(R.id.tvTheme,item.theme)
                .setText(R.id.tvContent,item.content?:"")
                .setText(R.id.tvType,MonitorConstants.remarkCategoryList.find { it.dictValue == item.type }?.dictLabel?:"")
                .setText(R.id.tvName,item.userName?:"")
                .setText(R.id.tvTime,item.modifyTime)
    }
}
