/*
 * Shows operation entries as an icon plus a label, taking the drawable from each item's iconResID
 * and the text from its name.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OperationItemBean

class OperationItemAdapter(data: MutableList<OperationItemBean>) :
    BaseQuickAdapter<OperationItemBean, BaseViewHolder>(R.layout.item_operation_item,data) {

    override fun convert(holder: BaseViewHolder, item: OperationItemBean) {
        holder.setImageResource(R.id.ivOperationItem,item.iconResID).setText(R.id.tvOperation,item.name)
    }
}
