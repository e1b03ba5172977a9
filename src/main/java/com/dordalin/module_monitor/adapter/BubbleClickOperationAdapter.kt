/*
 * Binds each BubbleClickItem into an item_bubble_long_click row, using operationResID as the icon
 * drawable and operationName as the label; no click handling is set up here.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.BubbleClickItem

class BubbleClickOperationAdapter(data : MutableList<BubbleClickItem>): BaseQuickAdapter<BubbleClickItem, BaseViewHolder>(
    R.layout.item_bubble_long_click, data) {
    override fun convert(holder: BaseViewHolder, item: BubbleClickItem) {
        holder.setImageResource(R.id.iv_pop_icon, item.operationResID)
            .setText(R.id.tv_pop_func, item.operationName)
    }

}
