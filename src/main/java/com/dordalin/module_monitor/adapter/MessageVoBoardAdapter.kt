/*
 * Binds each board task into a main_item_message_vo_board row through BaseQuickAdapter's convert
 * callback, filling the task title, content and acceptance standard text views.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.BoardTaskListBean

class MessageVoBoardAdapter(data: MutableList<BoardTaskListBean>):
    BaseQuickAdapter<BoardTaskListBean,BaseViewHolder>(R.layout.main_item_message_vo_board, data) {

    override fun convert(holder: BaseViewHolder, item: BoardTaskListBean) {
       // Each null field becomes empty text, so a recycled row never keeps the previous task's
       // text.
       holder.setText(R.id.tvTaskTitle,item.taskTitle?:"")
           .setText(R.id.tvTaskContent,item.taskContent?:"")
           .setText(R.id.tvAcceptStandard,item.acceptStandard?:"")
    }
}
