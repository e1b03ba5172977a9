/*
 * Shows the chat operations as a grid or list of icon-plus-label cells. The label is chosen by
 * comparing the item with known drawable ids, so the same id sets both the icon and the text.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R

/**
 * 聊天功能操作列表，item 为图标资源 id
 */
class ChatOperationAdapter(data: MutableList<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.main_item_chat_operation, data) {

    /**
     * The two instruction icons share the label "指令". An id not matched here gets an empty label,
     * so a recycled cell does not keep the previous name.
     */
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.ivOperation, item)
        if (item == R.drawable.ic_func_album) {
            holder.setText(R.id.tvOperationName, "相册")
        } else if (item == R.drawable.ic_func_pic) {
            holder.setText(R.id.tvOperationName, "拍照")
        } else if (item == R.drawable.ic_func_video) {
            holder.setText(R.id.tvOperationName, "拍视频")
        } else if (item == R.drawable.ic_func_file) {
            holder.setText(R.id.tvOperationName, "文件")
        } else if (item == R.drawable.ic_func_order_xianchang) {
            holder.setText(R.id.tvOperationName, "指令")
        } else if (item == R.drawable.ic_func_order_zhineng) {
            holder.setText(R.id.tvOperationName, "指令")
        } else {
            holder.setText(R.id.tvOperationName, "")
        }
    }
}
