/*
 * Binds each MessageRecordBean to a chat-target row showing the chat name, a rounded head image
 * and a background colour. A chatType of "1" selects the group head drawable for both drawable
 * arguments of the image load, and any other value selects the personal one. A row with isTop
 * equal to 1 gets the main background colour, and every other row gets white.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.drarerix.imageloader.glide.GlideManager
import com.drarerix.lib_utils.util.ColorUtils

class TransMessageAdapter(data: MutableList<MessageRecordBean>)
    : BaseQuickAdapter<MessageRecordBean, BaseViewHolder>(R.layout.main_item_chat_trans_message, data) {
    override fun convert(holder: BaseViewHolder, item: MessageRecordBean) {
        holder.setText(R.id.tvChatName, item.chatName)
        // When groupLogo is null, the fixed string literal is passed as the image source, and the
        // two drawables chosen below are passed along with it.
        GlideManager.loadRound(
            context,
            item.groupLogo ?: "https://1234",
            3,
            holder.getView(R.id.ivHeadImage),
            if (item.chatType == "1") R.drawable.u_chat_group_head_image else R.drawable.u_head_image,
            if (item.chatType == "1") R.drawable.u_chat_group_head_image else R.drawable.u_head_image
        )
        // Both branches set a colour, so a recycled row never keeps the background of the item it
        // showed before.
        if (item.isTop == 1) {
            holder.itemView.setBackgroundColor(ColorUtils.getColor(R.color.mainBackground))
        } else {
            holder.itemView.setBackgroundColor(ColorUtils.getColor(R.color.color_white))
        }
    }
}
