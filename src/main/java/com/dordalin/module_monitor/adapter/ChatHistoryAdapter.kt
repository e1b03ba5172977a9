/*
 * Binds chat history rows of MessageBean into the layouts registered in init, and the library
 * picks the layout from the item's reported view type. convert draws the avatar, the time and a
 * strip of sender, station and well labels for every row. It then fills type-specific views by
 * switching on packageType, so the chosen layout must contain the views that branch looks up. Taps
 * on pictures, the video play area, file rows and instruction rows go to one optional listener.
 * The token is read once when the adapter is built and goes into the Authorization header of image
 * loads.
 */
package com.dordalin.module_monitor.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.chat.MessageBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.utils.ImageViewUtils
import com.dordalin.module_monitor.utils.ResUtils
import com.drarerix.imageloader.glide.GlideManager
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.EncodeUtils
import com.drarerix.lib_utils.util.SizeUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_utils.util.ViewUtils

class ChatHistoryAdapter(data: MutableList<MessageBean>) :
    BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder>(data) {
    /**
     * Maps each view-type code to a row layout. Codes 1, 7, 8, 77 and 9902 through 9910 all share
     * the text layout, so each of them has the tvMessageText view that convert writes. A code not
     * listed here has no layout in this adapter.
     */
    init {
        addItemType(1, R.layout.m_message_item_type_text_chat_history)
        addItemType(2, R.layout.m_message_item_type_image_chat_history)
        addItemType(4, R.layout.m_message_item_type_video_chat_history)
        addItemType(3, R.layout.m_message_item_type_file_chat_history)
        addItemType(6, R.layout.m_message_item_type_voice_chat_history)
        addItemType(5, R.layout.m_message_item_type_ins_chat_history)
        addItemType(7, R.layout.m_message_item_type_text_chat_history)
        addItemType(8, R.layout.m_message_item_type_text_chat_history)
        addItemType(9902, R.layout.m_message_item_type_text_chat_history)
        addItemType(77, R.layout.m_message_item_type_text_chat_history)

        addItemType(9904, R.layout.m_message_item_type_text_chat_history)
        addItemType(9905, R.layout.m_message_item_type_text_chat_history)
        addItemType(9906, R.layout.m_message_item_type_text_chat_history)
        addItemType(9907, R.layout.m_message_item_type_text_chat_history)
        addItemType(9908, R.layout.m_message_item_type_text_chat_history)
        addItemType(9909, R.layout.m_message_item_type_text_chat_history)
        addItemType(9910, R.layout.m_message_item_type_text_chat_history)
        addItemType(9903, R.layout.m_message_item_type_text_chat_history)
    }

    /**
     * Every row passes through the same steps: the avatar, the time, then the label strip, then
     * the packageType branch. The avatar always gets the "Bearer" token header whatever its URL,
     * and it passes u_head_image for both of the trailing drawable arguments.
     */
    override fun convert(holder: BaseViewHolder, item: MessageBean) {
        // 加载头像
        GlideManager.loadRoundWithHeader(context,
            item.avatar, 3, holder.getView(R.id.ivHeadImage),
            HEADER_KEY, "Bearer $token", R.drawable.u_head_image, R.drawable.u_head_image)

        // Uses TimeUtils' default pattern. Type 5 also writes the same timestamp in hour-minute
        // form into its own view.
        holder.setText(R.id.tvMessageTime, TimeUtils.millis2String(item.timestamp))

        // 发送人
        val llLocAndSendName = holder.getView<LinearLayout>(R.id.llLocAndSendName)
        // Rows are recycled, so labels added for an earlier item must be removed before new ones
        // are inflated; without this they would pile up.
        llLocAndSendName.removeAllViews()
        // Each label is inflated anew on every bind and is added only when its text is non-empty.
        // The order is sender, then station, then well.
        if (!StringUtils.isEmpty(item.sendName)) {
            val textViewSendName = ViewUtils.layoutId2View(R.layout.textview_send_name) as TextView
            textViewSendName.text = item.sendName
            llLocAndSendName.addView(textViewSendName)

            // The params are read after addView so they are the ones the container holds. The 3dp
            // right margin spaces this label from the next; the well label, which comes last, gets
            // none.
            val linearLayoutParams = textViewSendName.layoutParams as? LinearLayout.LayoutParams
            linearLayoutParams?.rightMargin = SizeUtils.dp2px(3f)
        }

        // 站点
        if (!StringUtils.isEmpty(item.msgStationName)) {
            val textViewStationName = ViewUtils.layoutId2View(R.layout.textview_station_name) as TextView
            textViewStationName.text = item.msgStationName
            llLocAndSendName.addView(textViewStationName)

            val linearLayoutParams = textViewStationName.layoutParams as? LinearLayout.LayoutParams
            linearLayoutParams?.rightMargin = SizeUtils.dp2px(3f)
        }

        // 井站
        if (!StringUtils.isEmpty(item.msgWellName)) {
            val textViewWellName = ViewUtils.layoutId2View(R.layout.textview_well_name) as TextView
            textViewWellName.text = item.msgWellName
            llLocAndSendName.addView(textViewWellName)
        }

        // Types 1, 7 and 8 run identical code, and unlisted types fall to else. For example, 77 or
        // 9905 shows msgInfo unchanged, with no HTML decoding.
        when (item.packageType) {
            1 -> {
                val textView = holder.getView<TextView>(R.id.tvMessageText)
                // Only an exact "app" sender shows msgInfo as-is. Any other value, null included,
                // goes through htmlDecode, so "a &amp; b" would show as "a & b".
                if (item.sendDevice == "app") {
                    textView.text = item.msgInfo
                } else {
                    textView.text = EncodeUtils.htmlDecode(item.msgInfo)
                }
            }

            7 -> {
                val textView = holder.getView<TextView>(R.id.tvMessageText)
                if (item.sendDevice == "app") {
                    textView.text = item.msgInfo
                } else {
                    textView.text = EncodeUtils.htmlDecode(item.msgInfo)
                }
            }

            2 -> {
                // The item's width and height, with the limits 300 and 550, go to ImageViewUtils
                // before the load starts.
                ImageViewUtils.setImageViewLayoutParamsSub(holder.getView<ImageView>(R.id.ivMessageImage),
                    item.width, item.height, 300, 550)
                GlideManager.loadRoundWithHeader(
                    context,
                    item.preUrl, 3, holder.getView(R.id.ivMessageImage),
                    HEADER_KEY, MessageAdapter.bearerFor(item.preUrl, token))
                // The listener field is read when the tap happens, not at bind time, so a listener
                // set after binding still gets the tap. With none set, the tap does nothing.
                holder.getView<ImageView>(R.id.ivMessageImage).setOnClickListener {
                    l?.showImage(it as ImageView, item)
                }
            }

            4 -> {
                ImageViewUtils.setImageViewLayoutParamsSub(holder.getView<ImageView>(R.id.ivVideoPreImage),
                    item.width, item.height, 300, 550)
                GlideManager.loadRoundWithHeader(
                    context,
                    item.preUrl, 3, holder.getView(R.id.ivVideoPreImage),
                    HEADER_KEY, MessageAdapter.bearerFor(item.preUrl, token), 0, 0)

                val relativeLayout = holder.getView<RelativeLayout>(R.id.rlPlay)
                relativeLayout.setOnClickListener {
                    l?.showVideoDetails(item)
                }
            }

            3 -> {
                holder.setText(R.id.tvFileName, item.msgInfo)
                // Both branches set visibility, because a recycled row may carry the other state
                // from its previous item.
                if (StringUtils.isEmpty(item.objSize)) {
                    holder.setGone(R.id.tvFileSize, true)
                } else {
                    holder.setGone(R.id.tvFileSize, false)
                    holder.setText(R.id.tvFileSize, item.objSize)
                }

                val ivFileTypeImage = holder.getView<ImageView>(R.id.ivFileTypeImage)
                // The icon is chosen from the item's url, not from the name shown in tvFileName.
                ivFileTypeImage.setImageResource(ResUtils.getFileTypeImageResId(item.url))
                val llFile = holder.getView<LinearLayout>(R.id.llFile)
                llFile.setOnClickListener {
                    l?.showFileDetails(item)
                }
            }

            // Nothing type-specific is bound here, so the row shows only the shared avatar, time
            // and labels on top of its layout's defaults.
            6 -> {

            }

            5 -> {
                holder.setText(R.id.tvInsTime, TimeUtils.millis2String(item.timestamp, TimeUtils.getHourMinFormat()))

                // A groupType of exactly "0" uses the plain importance lookups. Any other value,
                // null included, uses the Dept lookups, both for the label and for the sort that
                // picks the colour.
                if (item.groupType == "0") {
                    holder.setText(R.id.tvInsInsImportance, MonitorChatConstants.getLabelByImportance(item.insImportance))
                } else {
                    holder.setText(R.id.tvInsInsImportance, MonitorChatConstants.getLabelByDeptImportance(item.insImportance))
                }

                val importance: Int = if (item.groupType == "0") {
                    MonitorChatConstants.getDictSortByImportance(item.insImportance)
                } else {
                    MonitorChatConstants.getDictSortByDeptImportance(item.insImportance)
                }
                // Only sort values 1 to 6 set a colour. Any other value leaves tvInsInsImportance
                // with whatever colour the recycled view last had.
                when (importance) {
                    1 -> {
                        holder.setTextColor(R.id.tvInsInsImportance,
                            ColorUtils.getColor(R.color.color_ins_importance_1))
                    }
                    2 -> {
                        holder.setTextColor(R.id.tvInsInsImportance,
                            ColorUtils.getColor(R.color.color_ins_importance_2))
                    }
                    3 -> {
                        holder.setTextColor(R.id.tvInsInsImportance,
                            ColorUtils.getColor(R.color.color_ins_importance_3))
                    }
                    4 -> {
                        holder.setTextColor(R.id.tvInsInsImportance,
                            ColorUtils.getColor(R.color.color_ins_importance_4))
                    }
                    5 -> {
                        holder.setTextColor(R.id.tvInsInsImportance,
                            ColorUtils.getColor(R.color.color_ins_importance_5))
                    }
                    6 -> {
                        holder.setTextColor(R.id.tvInsInsImportance,
                            ColorUtils.getColor(R.color.color_ins_importance_6))
                    }
                }
                
                if (item.groupType == "0") {
                    // A null station name shows as "[]".
                    holder.setText(R.id.tvTitleStationName, "[${item.insStationName ?: ""}]")
                } else {
                    holder.setText(R.id.tvTitleStationName, "[指令]")
                }

                holder.setText(R.id.tvInsName, item.insName)
                
                // Each known insNode code sets both the text and the colour. An unmatched code, or
                // null, leaves both as the recycled view had them.
                when (item.insNode) {
                    "00" -> {
                        holder.setText(R.id.tvInsNode, "待审批")
                        holder.setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_daishenpi))
                    }
                    "01" -> {
                        holder.setText(R.id.tvInsNode, "待领取")
                        holder.setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_dailingqu))
                    }
                    "10" -> {
                        holder.setText(R.id.tvInsNode, "执行中")
                        holder.setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_zhixingzhong))
                    }
                    "11" -> {
                        holder.setText(R.id.tvInsNode, "待验收")
                        holder.setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_daiyanshou))
                    }
                    "30" -> {
                        holder.setText(R.id.tvInsNode, "驳回结束")
                        holder.setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_bohuijieshu))
                    }
                    "31" -> {
                        holder.setText(R.id.tvInsNode, "终止结束")
                        holder.setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_zhongzhijieshu))
                    }
                    "32" -> {
                        holder.setText(R.id.tvInsNode, "正常结束")
                        holder.setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_zhengchangjieshu))
                    }
                }
                
                val llInsOrder = holder.getView<LinearLayout>(R.id.llInsOrder)
                llInsOrder.setOnClickListener {
                    l?.showOrderDetails(item)
                }
            }
            
            8 ->  {
                val textView = holder.getView<TextView>(R.id.tvMessageText)
                if (item.sendDevice == "app") {
                    textView.text = item.msgInfo
                } else {
                    textView.text = EncodeUtils.htmlDecode(item.msgInfo)
                }
            }

            else -> {
                holder.setText(R.id.tvMessageText, item.msgInfo)
            }
        }
    }

    /**
     * Read once when the adapter is constructed. convert uses this copy, so a later change in
     * UserInfoStore is not picked up by this adapter.
     */
    private var token: String = UserInfoStore.token

    /**
     * A single listener that stays null until setOnClickMessageOperationListener is called; every
     * click handler calls it through a safe call.
     */
    private var l: OnClickMessageOperationListener? = null

    /**
     * Each callback receives the MessageBean of the tapped row; showImage also receives the
     * ImageView that was tapped.
     */
    interface OnClickMessageOperationListener {
        fun showImage(iv: ImageView, bean: MessageBean)
        fun showVideoDetails(bean: MessageBean)
        fun showFileDetails(bean: MessageBean)
        fun showOrderDetails(bean: MessageBean)
    }

    /**
     * Replaces any earlier listener. Rows already bound use the new one, because the handlers read
     * this field when tapped.
     */
    fun setOnClickMessageOperationListener(l: OnClickMessageOperationListener) {
        this.l = l
    }

    companion object {
        /**
         * Header name sent with the value "Bearer <token>" on every image load; picture and video
         * previews only when they are on the app's server (MessageAdapter.bearerFor).
         */
        const val HEADER_KEY = "Authorization"
    }
}
