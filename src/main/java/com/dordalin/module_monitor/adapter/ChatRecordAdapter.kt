/*
 * Binds chat-list rows from MessageRecordBean items and turns a long press on a row into pin,
 * unpin or hide requests sent to a listener. convert fills the name, the two badges, the last
 * message, the time, the avatar and the background, then rebinds the long-press handler for that
 * row. The handler is rebound on each bind, so the popup always reflects the item the row
 * currently shows. A listener must be registered through setOnLongAttachOperationListener before a
 * menu choice does anything; with none set, choices are silently dropped.
 */
package com.dordalin.module_monitor.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.utils.ComposeUtils
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.drarerix.imageloader.glide.GlideManager
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.EncodeUtils
import com.drarerix.lib_xpopup.XPopup
import android.view.View

class ChatRecordAdapter(data: MutableList<MessageRecordBean>) :
    BaseQuickAdapter<MessageRecordBean, BaseViewHolder>(
        R.layout.main_item_chat_record, data
    ) {
    /**
     * Callbacks for the three long-press menu entries; each receives the bean of the row that was
     * pressed.
     */
    interface OnLongAttachOperationListener {
        fun onSetTop(bean: MessageRecordBean)
        fun noTop(bean: MessageRecordBean)
        fun onHidden(bean: MessageRecordBean)
    }

    /**
     * Single listener shared by all rows; it is null until set, and the safe calls below then make
     * menu picks do nothing.
     */
    private var l: OnLongAttachOperationListener? = null
    override fun convert(holder: BaseViewHolder, item: MessageRecordBean) {
        holder.setText(R.id.tvChatName, item.chatName)
        // An orderNumber of 0 hides the tvUnReadOrder badge; any other value, including a negative
        // one, is shown as its number.
        if (item.orderNumber == 0) {

            holder.setVisible(R.id.tvUnReadOrder, false)
        } else {
            holder.setText(R.id.tvUnReadOrder, "${item.orderNumber}")
            holder.setVisible(R.id.tvUnReadOrder, true)
        }
        // When isOproMe is "0" the last message is shown plain; any other value, including null,
        // adds a red mention tag in front of it.
        if (item.isOproMe == "0") {
            holder.setText(
                R.id.tvLastMessage, if (item.sendDevice == "app") {
                    item.msgInfo ?: ""
                } else {
                    EncodeUtils.htmlDecode(item.msgInfo ?: "")
                }
            )
        } else {
            val ssb = SpannableStringBuilder()
            val fcsRed: ForegroundColorSpan = ForegroundColorSpan(Color.RED)
            ssb.append("[有人@我]")
            // The span runs from 0 to 6, exactly the six characters of the bracketed prefix, so
            // only the tag turns red and the appended message keeps the default color.
            ssb.setSpan(fcsRed, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.append(
                if (item.sendDevice == "app") {
                    item.msgInfo ?: ""
                } else {
                    EncodeUtils.htmlDecode(item.msgInfo ?: "")
                }
            )
            holder.setText(R.id.tvLastMessage, ssb)
        }

        holder.setText(R.id.tvChatTime, ComposeUtils.getFriendTimeByMills(item.lastTime))
        // An unreadCount of 0 or below removes the badge from layout with gone, not just
        // invisible.
        if (item.unreadCount > 0) {
            holder.setText(R.id.tvUnReadNum, "${item.unreadCount}").setGone(R.id.tvUnReadNum, false)
        } else {
            holder.setGone(R.id.tvUnReadNum, true)
        }

        // The corner radius is 3, and both the placeholder and the error image follow chatType:
        // "1" uses the group avatar and any other value the single-user avatar. A null groupLogo
        // is replaced by a fixed string rather than passed through.
        GlideManager.loadRound(
            context,
            item.groupLogo ?: "https://1234",
            3,
            holder.getView(R.id.ivHeadImage),
            if (item.chatType == "1") R.drawable.u_chat_group_head_image else R.drawable.u_head_image,
            if (item.chatType == "1") R.drawable.u_chat_group_head_image else R.drawable.u_head_image
        )
        // Both branches set the color explicitly, because a recycled row would otherwise keep the
        // background of the pinned item it showed before.
        if (item.isTop == 1) {
            holder.itemView.setBackgroundColor(ColorUtils.getColor(R.color.mainBackground))
        } else {
            holder.itemView.setBackgroundColor(ColorUtils.getColor(R.color.color_white))

        }
        // Rebound on every convert because holders are recycled; the closure captures this item's
        // bean.
        setOnLongAttachListener(holder.itemView, item)

    }

    fun setOnLongAttachOperationListener(l: OnLongAttachOperationListener) {
        this.l = l
    }

    /**
     * The popup builder is created once per bind and anchored to the row view; each long press
     * then opens a new list from it.
     */
    private fun setOnLongAttachListener(view: View, bean: MessageRecordBean) {
        val popupBuilder = XPopup.Builder(context)
            .hasShadowBg(false)
            .isViewMode(true)
            .moveUpToKeyboard(true)
            .watchView(view)
        view.setOnLongClickListener {
            val list = mutableListOf<String>();
            // The first entry is chosen from bean.isTop at the moment of the press, so it offers
            // unpin for pinned rows and pin for the rest.
            if (bean.isTop == 1) {
                list.add("取消置顶")
            } else {
                list.add("置顶该聊天")
            }
            list.add("不显示该聊天")
            // The choice is dispatched by label text, so these strings must match the ones added
            // above; position is ignored.
            popupBuilder.asAttachList(list.toTypedArray(), null) { position, text ->

                when (text) {
                    "置顶该聊天" -> {
                        l?.onSetTop(bean)
                    }
                    "取消置顶" -> {
                        l?.noTop(bean)

                    }
                    "不显示该聊天" -> {
                        l?.onHidden(bean)
                    }
                }

            }
                .show()
            // Returning true consumes the long press, so a normal click does not fire as well.
            true
        }

    }
}
