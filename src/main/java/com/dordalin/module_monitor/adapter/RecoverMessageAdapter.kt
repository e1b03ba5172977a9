/*
 * Binds chat messages (MessageBean) into a multi-type RecyclerView list, choosing a layout per
 * packageType and filling it from the bean's fields and the signed-in user's id. Each full bind
 * runs in two passes. The first sets the timestamp and, for content types 1 through 8, the sender
 * side: avatar, alignment, and the station, well and sender-name chips. The second fills the body
 * for each type, including the instruction card with its state-dependent action buttons. Gestures
 * are wired by setOnAttachOperationListener, whose long-press menu is shown by
 * showBubbleAttachPop, and every action goes to the one OnClickMessageOperationListener stored on
 * the adapter.
 */
package com.dordalin.module_monitor.adapter

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_library.utils.ComposeUtils
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.BubbleClickItem
import com.dordalin.module_monitor.chat.MessageBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.listener.BubbleOperationCallback
import com.dordalin.module_monitor.utils.ImageViewUtils
import com.dordalin.module_monitor.utils.ResUtils
import com.dordalin.module_monitor.widget.CustomBubbleAttachPopup
import com.drarerix.imageloader.glide.GlideManager
import com.drarerix.lib_base.ext.ClickHandler
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_utils.util.ClipboardUtils
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.EncodeUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.SizeUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_utils.util.ViewUtils

/**
 * The list passed in becomes BaseMultiItemQuickAdapter's data. curUserID is read from
 * UserInfoStore once, when the adapter is constructed. Every later ownership check compares
 * against that captured id even if the store changes afterwards: the bubble side, the 撤回 menu
 * entry and the instruction buttons.
 */
class RecoverMessageAdapter(data: MutableList<MessageBean>) :
    BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder>(data) {
    //当前用户id
    private val curUserID = UserInfoStore.userID

    /**
     * Registers one layout per item type number. The same numbers appear in convert's branches on
     * packageType, and each branch assumes the views of the matching layout exist. For example,
     * type 5 reads tvInsNode and tvOperationOne, and type 9903 reads tvReedit.
     */
    init {
        addItemType(1, R.layout.m_message_item_type_text)
        addItemType(2, R.layout.m_message_item_type_image)
        // Registration order has no effect: each call maps one number to one layout, so types 4
        // and 3 can be added out of numeric order.
        addItemType(4, R.layout.m_message_item_type_video)
        addItemType(3, R.layout.m_message_item_type_file)
        addItemType(6, R.layout.m_message_item_type_voice)
        addItemType(
            5,
            R.layout.m_message_item_type_ins
        )
        addItemType(
            7,
            R.layout.m_message_item_type_ref
        )
        // Type 8 gets the layout that carries tvRecoverText and llRecover, both of which the reply
        // branch in convert fills.
        addItemType(
            8,
            R.layout.m_message_item_type_recover
        )
        //提示类消息
        addItemType(9902, R.layout.m_message_item_type_tip)
        // 77 sits among the 99xx numbers because it shares the plain tip layout; its branch in
        // convert only sets tvMessageTip.
        addItemType(77, R.layout.m_message_item_type_tip)
        addItemType(
            9904,
            R.layout.m_message_item_type_tip
        )
        addItemType(
            9905,
            R.layout.m_message_item_type_tip
        )
        addItemType(
            9906,
            R.layout.m_message_item_type_tip
        )
        addItemType(
            9907,
            R.layout.m_message_item_type_tip
        )
        addItemType(
            9908,
            R.layout.m_message_item_type_tip
        )
        addItemType(
            9909,
            R.layout.m_message_item_type_tip
        )
        addItemType(9910, R.layout.m_message_item_type_tip)
        // 9903 is the only tip type with its own layout, because its branch also shows or hides
        // the tvReedit link.
        addItemType(
            9903,
            R.layout.m_message_item_type_tip_revocation
        )
    }

    /**
     * Full bind for one row. The first when sets the shared chrome and only matches content types
     * 1 to 8. Tip and revocation types skip it and touch only tvMessageTip, plus tvReedit for
     * 9903. The second when fills the body for the row's own type. Holders are recycled, so every
     * branch sets visibility, text, colors and listeners for the views it owns on each bind,
     * instead of trusting layout defaults.
     */
    override fun convert(holder: BaseViewHolder, item: MessageBean) {
        //是我的消息
        var isMineMessage = item.sendId == curUserID
        // Read on every bind, so each image request that carries the token in the Authorization
        // header as "Bearer <token>" has the current one.
        var token = UserInfoStore.getToken()
        // A msgFlagTime of exactly 0 hides the time separator. Any other value is formatted by
        // ComposeUtils.getFriendTimeByMillsSub and made visible again, since a recycled holder may
        // still have it hidden from a previous row.
        if (item.msgFlagTime == 0L) {
            //时间显示为空
            holder.setGone(R.id.tvMessageTime, true)
        } else {
            holder.setText(
                R.id.tvMessageTime,
                ComposeUtils.getFriendTimeByMillsSub(item.msgFlagTime)
            )
            holder.setGone(R.id.tvMessageTime, false)
        }

        // Sender-side chrome common to every content type; packageType values outside 1 to 8 match
        // no branch here and go straight to the body pass.
        when (item.packageType) {
            1,
            2,
            4,
            3,
            6,
            5,
            7,
            8 -> {
                // The loading spinner is visible only while status equals 0; any other status
                // hides it. The payload overload of convert applies the same rule when only the
                // progress changes.
                holder.setGone(
                    R.id.loadingPB,
                    item.status != 0
                )
                // Both containers get their gravity on every bind: END for the current user's
                // messages and START for others. This is what moves the bubble and the name row to
                // one side or the other.
                val llMessageContainer = holder.getView<LinearLayout>(R.id.llMessageContainer)
                val llSendNameContainer = holder.getView<LinearLayout>(R.id.llSendNameContainer)

                // Own messages load the avatar even when it is null, by passing an empty string
                // and relying on the u_head_image placeholder and error drawables. The other-party
                // branch checks for an empty avatar first and sets the drawable itself.
                if (isMineMessage) {
                    //是我给别人发的消息
                    GlideManager.loadRoundWithHeader(
                        context = context,
                        url = item.avatar ?: "",
                        dpValue = 3,
                        iv = holder.getView<ImageView>(R.id.ivMineHeadImage),
                        headerKey = HEADER_KEY,
                        headerValue = "Bearer $token",
                        placeholder = R.drawable.u_head_image,
                        error = R.drawable.u_head_image
                    )
                    // BaseViewHolder.setVisible(false) makes a view INVISIBLE, not GONE. The
                    // avatar hidden on the unused side therefore still keeps its space in the row.
                    holder.setVisible(R.id.ivMineHeadImage, true)
                    holder.setVisible(R.id.ivOtherHeadImage, false)
                    llMessageContainer.gravity = Gravity.END
                    llSendNameContainer.gravity = Gravity.END
                    val llLocAndSendName = holder.getView<LinearLayout>(R.id.llLocAndSendName)
                    // The chip row is rebuilt on each bind. removeAllViews drops the chips added
                    // for whatever message this recycled holder showed before, so chips never pile
                    // up across binds.
                    llLocAndSendName.removeAllViews()

                    // For own messages the chips go station, then well, then sender name, so the
                    // name comes last. Each chip is inflated fresh and added only when its text is
                    // non-empty. A message with only a sender name therefore shows a single chip.
                    if (!StringUtils.isEmpty(item.msgStationName)) {
                        val textView: TextView =
                            ViewUtils.layoutId2View(R.layout.textview_station_name) as TextView
                        textView.setText(item.msgStationName)
                        llLocAndSendName.addView(textView)
                        // The params are read after addView because the LinearLayout supplies
                        // LinearLayout.LayoutParams on attach if the inflated view had none. The
                        // 3dp right margin separates this chip from the next one. If the params
                        // are of another type, as? yields null and no margin is applied.
                        val layoutParams = (textView.layoutParams as? LinearLayout.LayoutParams)
                        layoutParams?.rightMargin = SizeUtils.dp2px(3f)
                    }
                    if (!StringUtils.isEmpty(item.msgWellName)) {
                        val textView: TextView =
                            ViewUtils.layoutId2View(R.layout.textview_well_name) as TextView
                        textView.setText(item.msgWellName)
                        llLocAndSendName.addView(textView)
                        val layoutParams = (textView.layoutParams as? LinearLayout.LayoutParams)
                        layoutParams?.rightMargin = SizeUtils.dp2px(3f)
                    }

                    // The sender name is the last chip in this order, so it gets no trailing
                    // margin.
                    if (!StringUtils.isEmpty(item.sendName)) {
                        val textView: TextView =
                            ViewUtils.layoutId2View(R.layout.textview_send_name) as TextView
                        textView.text = item.sendName
                        llLocAndSendName.addView(textView)
                    }
                } else {
                    // For other people's messages the order is reversed at the start: sender name,
                    // then station, then well. Only the first two get the 3dp right margin,
                    // because the well chip is last.
                    val llLocAndSendName = holder.getView<LinearLayout>(R.id.llLocAndSendName)
                    //对方发的消息
                    llLocAndSendName.removeAllViews()
                    if (!StringUtils.isEmpty(item.sendName)) {
                        val textView = ViewUtils.layoutId2View(R.layout.textview_send_name) as TextView
                        textView.text = item.sendName
                        llLocAndSendName.addView(textView)
                        val layoutParams = (textView.layoutParams as? LinearLayout.LayoutParams)
                        layoutParams?.rightMargin = SizeUtils.dp2px(3f)
                    }
                    if (!StringUtils.isEmpty(item.msgStationName)) {
                        val textView: TextView =
                            ViewUtils.layoutId2View(R.layout.textview_station_name) as TextView
                        textView.setText(item.msgStationName)
                        llLocAndSendName.addView(textView)
                        val layoutParams = (textView.layoutParams as? LinearLayout.LayoutParams)
                        layoutParams?.rightMargin = SizeUtils.dp2px(3f)
                    }
                    if (!StringUtils.isEmpty(item.msgWellName)) {
                        val textView: TextView =
                            ViewUtils.layoutId2View(R.layout.textview_well_name) as TextView
                        textView.setText(item.msgWellName)
                        llLocAndSendName.addView(textView)
                    }

                    // A non-empty avatar is loaded with the same rounded, token-carrying request
                    // as the own-avatar case. An empty one skips the network request and shows the
                    // default head image directly.
                    if (!StringUtils.isEmpty(item.avatar)) {
                        GlideManager.loadRoundWithHeader(
                            context = context,
                            url = item.avatar,
                            dpValue = 3,
                            iv = holder.getView<ImageView>(R.id.ivOtherHeadImage),
                            headerKey = HEADER_KEY,
                            headerValue = "Bearer $token",
                            placeholder = R.drawable.u_head_image,
                            error = R.drawable.u_head_image
                        )
                    } else {
                        // Setting the resource explicitly replaces whatever avatar the recycled
                        // holder was showing for its previous row.
                        val iv = holder.getView<ImageView>(R.id.ivOtherHeadImage)
                        iv.setImageResource(R.drawable.u_head_image)
                    }
                    holder.setVisible(R.id.ivMineHeadImage, false)
                    holder.setVisible(R.id.ivOtherHeadImage, true)
                    llMessageContainer.gravity = Gravity.START
                    llSendNameContainer.gravity = Gravity.START
                }
            }
        }
        // Body pass: each packageType fills only the views of its own layout. Tip types and 9903
        // end here with no sender chrome, because the first pass had no branch for them.
        when (item.packageType) {
            //提示类消息
            9902,
            77,
            9904,
            9905,
            9906,
            9907,
            9908,
            9909,
            9910 -> {
                // All nine tip types render the same way: msgInfo as plain text in tvMessageTip,
                // with no listeners.
                holder.setText(R.id.tvMessageTip, item.msgInfo)
            }
            //撤回消息
            9903 -> {
                // The re-edit link appears only when revocation_msg is non-empty, and tapping it
                // passes the whole item to revocationReeditMessage. The tip text is msgInfo in
                // both cases. When the link is hidden its click listener is not replaced, but a
                // GONE view cannot be tapped.
                if (StringUtils.isEmpty(item.revocation_msg)) {
                    //无反显
                    holder.setGone(R.id.tvReedit, true)
                    holder.setText(R.id.tvMessageTip, item.msgInfo)
                } else {
                    holder.setGone(R.id.tvReedit, false)
                    holder.setText(R.id.tvMessageTip, item.msgInfo)
                    val tvReedit = holder.getView<TextView>(R.id.tvReedit)
                    tvReedit.setOnClickListener {
                        listener?.revocationReeditMessage(item)
                    }
                }
            }
            //文本
            1 -> {
                val tvMessageText = holder.getView<TextView>(R.id.tvMessageText)
                // Only text sent from "app" is shown as stored. Text from any other sendDevice
                // goes through EncodeUtils.htmlDecode, so "a &amp; b" displays as "a & b".
                if (item.sendDevice == "app") {
                    tvMessageText.text = item.msgInfo
                } else {
                    tvMessageText.text = EncodeUtils.htmlDecode(item.msgInfo)
                }
                // For type 1 this installs the ClickHandler touch listener: a long press opens the
                // bubble menu and a double tap opens showTextDetails.
                setOnAttachOperationListener(tvMessageText, item)
                // Bubble colors follow ownership. Own messages get the blue background with white
                // text; others get the white background with color_333333 text. Both branches set
                // both values, so a recycled holder never keeps the previous row's colors.
                if (isMineMessage) {
                    holder.setBackgroundResource(
                        R.id.tvMessageText,
                        R.drawable.bac_solid_blue_r_5_r_b
                    )
                    holder.setTextColor(
                        R.id.tvMessageText,
                        ColorUtils.getColor(R.color.color_white)
                    )
                } else {
                    holder.setBackgroundResource(
                        R.id.tvMessageText,
                        R.drawable.bac_solid_white_r_5_l_b
                    )
                    holder.setTextColor(
                        R.id.tvMessageText,
                        ColorUtils.getColor(R.color.color_333333)
                    )
                }
            }
            //图片
            2 -> {
                // preUrl is used when non-empty; otherwise the literal below is passed, so the
                // image request always receives a non-empty URL.
                val imgUrl =
                    if (!StringUtils.isEmpty(item.preUrl)) {
                        item.preUrl
                    } else {
                        "http://1234"
                    }
                val ivMessageImage = holder.getView<ImageView>(R.id.ivMessageImage)
                // ImageViewUtils adjusts the image view's layout params from the item's width and
                // height, together with the two numeric arguments. This happens before the load is
                // issued.
                ImageViewUtils.setImageViewLayoutParamsSub(
                    ivMessageImage,
                    item.width,
                    item.height,
                    300,
                    550
                )
                // The header value comes from MessageAdapter.bearerFor(imgUrl, token) rather than
                // a fixed "Bearer" string. No placeholder or error drawable is passed here, unlike
                // the avatar loads.
                GlideManager.loadRoundWithHeader(
                    context = context,
                    url = imgUrl,
                    dpValue = 3,
                    iv = holder.getView<ImageView>(R.id.ivMessageImage),
                    headerKey = HEADER_KEY,
                    headerValue = MessageAdapter.bearerFor(imgUrl, token)
                )

                // Long-pressing the other party's avatar reports this row's item to
                // onLongClickHeadImage. The listener is replaced on each bind so the lambda
                // captures the current item, and returning true consumes the press.
                holder.getView<ImageView>(R.id.ivOtherHeadImage).setOnLongClickListener {
                    listener?.onLongClickHeadImage(item)
                    return@setOnLongClickListener true
                }
                // For type 2 the image view itself takes the gestures: a tap goes to
                // showImageDetails with this ImageView, and a long press opens the menu. The view
                // must be an ImageView because the tap handler casts it.
                setOnAttachOperationListener(holder.getView(R.id.ivMessageImage), item)
            }
            //文件
            3 -> {
                // The file name shown is msgInfo. The size line is hidden when objSize is empty
                // and otherwise shows objSize exactly as stored.
                holder.setText(R.id.tvFileName, item.msgInfo)
                if (StringUtils.isEmpty(item.objSize)) {
                    holder.setGone(R.id.tvFileSize, true)
                } else {
                    holder.setGone(R.id.tvFileSize, false)
                    holder.setText(R.id.tvFileSize, item.objSize)
                }

                holder.getView<ImageView>(R.id.ivOtherHeadImage).setOnLongClickListener {
                    listener?.onLongClickHeadImage(item)
                    return@setOnLongClickListener true
                }
                // Gestures attach to the whole llFile container: a tap goes to toFileDetails and a
                // long press opens the menu. The type icon is chosen by ResUtils from the file's
                // url, not from its name.
                setOnAttachOperationListener(holder.getView(R.id.llFile), item)
                holder.getView<ImageView>(R.id.ivFileTypeImage)
                    .setImageResource(ResUtils.getFileTypeImageResId(item.url))
            }
            //视频
            4 -> {
                // Same preUrl fallback as the image branch, applied to the video's preview frame.
                val preImgUrl =
                    if (!StringUtils.isEmpty(item.preUrl)) {
                        item.preUrl
                    } else {
                        "http://1234"
                    }
                val ivVideoPreImage = holder.getView<ImageView>(R.id.ivVideoPreImage)
                ImageViewUtils.setImageViewLayoutParamsSub(
                    ivVideoPreImage,
                    item.width,
                    item.height,
                    300,
                    550
                )
                // Placeholder and error are passed as 0 here, where the avatar loads pass
                // u_head_image. The header again comes from MessageAdapter.bearerFor.
                GlideManager.loadRoundWithHeader(
                    context = context,
                    url = preImgUrl,
                    dpValue = 3,
                    iv = holder.getView<ImageView>(R.id.ivVideoPreImage),
                    headerKey = HEADER_KEY,
                    headerValue = MessageAdapter.bearerFor(preImgUrl, token),
                    placeholder = 0,
                    error = 0
                )

                holder.getView<ImageView>(R.id.ivOtherHeadImage).setOnLongClickListener {
                    listener?.onLongClickHeadImage(item)
                    return@setOnLongClickListener true
                }
                // Only rlPlay receives the gestures for a video: a tap goes to showVideoDetails
                // and a long press opens the menu.
                setOnAttachOperationListener(holder.getView(R.id.rlPlay), item)
            }
            //指令
            5 -> {
                // Instruction card. Its body is built from the time, importance, station, name and
                // the insNode status, and the status decides which of the two action buttons
                // appear and which listener methods they call.
                holder.getView<ImageView>(R.id.ivOtherHeadImage).setOnLongClickListener {
                    listener?.onLongClickHeadImage(item)
                    return@setOnLongClickListener true
                }
                // Tapping anywhere on insCard opens toOrderDetails, and a long press opens the
                // menu.
                setOnAttachOperationListener(holder.getView(R.id.insCard), item)
                //指令发送时间
                holder.setText(
                    R.id.tvInsTime,
                    TimeUtils.millis2String(
                        item.timestamp, TimeUtils.getHourMinFormat()
                    )
                )
                /*对应排序的重要等级*/
                if (item.groupType == "0") {
                    // groupType "0" uses the general importance label table. Any other groupType,
                    // including null, uses the department table. For example, groupType "1" with
                    // the same insImportance goes through getLabelByDeptImportance.
                    holder.setText(
                        R.id.tvInsInsImportance,
                        MonitorChatConstants.getLabelByImportance(item.insImportance)
                    )
                } else {
                    holder.setText(
                        R.id.tvInsInsImportance,
                        MonitorChatConstants.getLabelByDeptImportance(item.insImportance)
                    )
                }
                // The same groupType split picks the sort rank, and ranks 1 to 6 each map to their
                // own color_ins_importance color. A rank outside 1 to 6 sets no color in this
                // bind.
                when (
                    if (item.groupType == "0") {
                        MonitorChatConstants.getDictSortByImportance(item.insImportance)
                    } else {
                        MonitorChatConstants.getDictSortByDeptImportance(item.insImportance)
                    }
                ) {
                    // Rank 1 applies color_ins_importance_1; ranks 2 to 6 below follow the same
                    // pattern, each with its own numbered color.
                    1 -> {
                        holder.setTextColor(
                            R.id.tvInsInsImportance,
                            ColorUtils.getColor(R.color.color_ins_importance_1)
                        )
                    }
                    2 -> {
                        holder.setTextColor(
                            R.id.tvInsInsImportance,
                            ColorUtils.getColor(R.color.color_ins_importance_2)
                        )
                    }
                    3 -> {
                        holder.setTextColor(
                            R.id.tvInsInsImportance,
                            ColorUtils.getColor(R.color.color_ins_importance_3)
                        )
                    }
                    4 -> {
                        holder.setTextColor(
                            R.id.tvInsInsImportance,
                            ColorUtils.getColor(R.color.color_ins_importance_4)
                        )
                    }
                    5 -> {
                        holder.setTextColor(
                            R.id.tvInsInsImportance,
                            ColorUtils.getColor(R.color.color_ins_importance_5)
                        )
                    }
                    6 -> {
                        holder.setTextColor(
                            R.id.tvInsInsImportance,
                            ColorUtils.getColor(R.color.color_ins_importance_6)
                        )
                    }
                }
                //站点名称
                holder.setText(R.id.tvStationName, "[${item.insStationName ?: ""}]")
                //指令名称
                holder.setText(R.id.tvInsName, item.insName)
                //指令相关的操作按钮
                when (item.insNode ?: "") {
                    "01" -> {
                        // insNode "01": the status label and the executor line are set. Null
                        // insNode was mapped to "" above and matches no branch. If the current
                        // user sent the instruction, they get 终止 and 追加, which call
                        // onTerminateOrder and onAppendOrder. Anyone else gets only the 领取 button,
                        // which calls onReceiveOrder.
                        holder.setText(R.id.tvInsNode, "待领取")
                            .setTextColor(
                                R.id.tvInsNode,
                                ColorUtils.getColor(R.color.color_dailingqu)
                            )
                        // The executor's display name is resolved from insNowUserId by
                        // MonitorChatConstants.getUserNameFromGroup. An empty id shows the "--"
                        // form instead.
                        if (!StringUtils.isEmpty(item.insNowUserId)) {
                            holder.setText(
                                R.id.tvInsWho,
                                "执行人：${MonitorChatConstants.getUserNameFromGroup(item.insNowUserId)}"
                            )
                        } else {
                            holder.setText(R.id.tvInsWho, "执行人：--")
                        }
                        // Sender status is decided by sendId here. The "10" and "11" branches use
                        // managerId instead.
                        if (item.sendId == curUserID) {
                            holder.setText(R.id.tvOperationOne, "终止")
                            holder.setText(R.id.tvOperationTwo, "追加")
                            holder.setGone(R.id.tvOperationOne, false)
                            holder.setGone(R.id.tvOperationTwo, false)
                            holder.setBackgroundResource(
                                R.id.tvOperationOne,
                                R.drawable.m_solid_r_5_zhongzhi
                            )
                            holder.setBackgroundResource(
                                R.id.tvOperationTwo,
                                R.drawable.m_solid_r_5_zhuijia
                            )

                            holder.getView<TextView>(R.id.tvOperationOne)
                                .setOnClickListener {
                                    listener?.onTerminateOrder(item)
                                }
                            holder.getView<TextView>(R.id.tvOperationTwo)
                                .setOnClickListener {
                                    listener?.onAppendOrder(item)
                                }
                        } else {
                            holder.setGone(R.id.tvOperationTwo, true)
                            holder.setText(R.id.tvOperationOne, "领取")
                            holder.setBackgroundResource(R.id.tvOperationOne, R.drawable.m_solid_r_5_lingqu)

                            // 领取 is visible when nobody holds the instruction yet, or when the
                            // current user is the holder. It is hidden when someone else holds it.
                            // Example: insNowUserId "u2" and curUserID "u1" hide it; an empty
                            // insNowUserId shows it to every non-sender.
                            if (StringUtils.isEmpty(item.insNowUserId)) {
                                holder.setGone(R.id.tvOperationOne, false)
                            } else {
                                if (curUserID == item.insNowUserId) {
                                    holder.setGone(R.id.tvOperationOne, false)
                                } else {
                                    holder.setGone(R.id.tvOperationOne, true)
                                }
                            }
                            holder.getView<TextView>(R.id.tvOperationOne)
                                .setOnClickListener {
                                    listener?.onReceiveOrder(item)
                                }
                        }
                    }
                    "10" -> {
                        // insNode "10": the managerId check comes first. If the current user is
                        // both manager and executor, they see 终止 and 追加, not 转派 and 完成.
                        holder.setText(R.id.tvInsNode, "执行中")
                            .setTextColor(
                                R.id.tvInsNode,
                                ColorUtils.getColor(R.color.color_zhixingzhong)
                            )
                        if (!StringUtils.isEmpty(item.insNowUserId)) {
                            holder.setText(
                                R.id.tvInsWho,
                                "执行人：${MonitorChatConstants.getUserNameFromGroup(item.insNowUserId)}"
                            )
                        } else {
                            holder.setText(R.id.tvInsWho, "执行人：--")
                        }

                        if (item.managerId == curUserID) {
                            holder.setText(R.id.tvOperationOne, "终止")
                            holder.setGone(R.id.tvOperationOne, false)
                            holder.setBackgroundResource(
                                R.id.tvOperationOne,
                                R.drawable.m_solid_r_5_zhongzhi
                            )
                            holder.setBackgroundResource(
                                R.id.tvOperationTwo,
                                R.drawable.m_solid_r_5_zhuijia
                            )
                            holder.setText(R.id.tvOperationTwo, "追加")
                            holder.setGone(R.id.tvOperationTwo, false)
                            holder.getView<TextView>(R.id.tvOperationOne)
                                .setOnClickListener {
                                    listener?.onTerminateOrder(item)
                                }
                            holder.getView<TextView>(R.id.tvOperationTwo)
                                .setOnClickListener {
                                    listener?.onAppendOrder(item)
                                }
                        } else {
                            // A non-manager who is the current executor gets 转派, which calls
                            // onTransferOrder, and 完成, which calls onCompleteOrder. Every other
                            // viewer gets neither button.
                            if (curUserID == item.insNowUserId) {
                                holder.setGone(R.id.tvOperationOne, false)
                                holder.setGone(R.id.tvOperationTwo, false)
                                holder.setBackgroundResource(
                                    R.id.tvOperationOne,
                                    R.drawable.m_solid_r_5_zhuanpai
                                )
                                holder.setBackgroundResource(
                                    R.id.tvOperationTwo,
                                    R.drawable.m_solid_r_5_wancheng
                                )
                                holder.setText(R.id.tvOperationOne, "转派")
                                holder.setText(R.id.tvOperationTwo, "完成")
                                holder.getView<TextView>(R.id.tvOperationOne)
                                    .setOnClickListener {
                                        listener?.onTransferOrder(item)
                                    }
                                holder.getView<TextView>(R.id.tvOperationTwo)
                                    .setOnClickListener {
                                        listener?.onCompleteOrder(item)
                                    }
                            } else {
                                holder.setGone(R.id.tvOperationOne, true)
                                holder.setGone(R.id.tvOperationTwo, true)
                            }
                        }
                    }
                    "11" -> {
                        // insNode "11": the finisher line is set only when finishId is non-empty.
                        // Only the manager sees 驳回 and 通过, which call failOrder and
                        // acceptanceOrder; everyone else sees no buttons.
                        holder.setText(R.id.tvInsNode, "待验收")
                            .setTextColor(
                                R.id.tvInsNode,
                                ColorUtils.getColor(R.color.color_daiyanshou)
                            )
                        //完成人
                        if (!StringUtils.isEmpty(item.finishId)) {
                            holder.setText(
                                R.id.tvInsWho,
                                "完成人：${MonitorChatConstants.getUserNameFromGroup(item.finishId)}"
                            )
                        }
                        if (curUserID == item.managerId) {
                            holder.setText(R.id.tvOperationOne, "驳回")
                            holder.setText(R.id.tvOperationTwo, "通过")
                            holder.setGone(R.id.tvOperationOne, false)
                            holder.setGone(R.id.tvOperationTwo, false)
                            holder.setBackgroundResource(
                                R.id.tvOperationOne,
                                R.drawable.m_solid_r_5_bohui
                            )
                            holder.setBackgroundResource(
                                R.id.tvOperationTwo,
                                R.drawable.m_solid_r_5_tongguoo
                            )
                            holder.getView<TextView>(R.id.tvOperationOne)
                                .setOnClickListener {
                                    listener?.failOrder(item)
                                }
                            holder.getView<TextView>(R.id.tvOperationTwo)
                                .setOnClickListener {
                                    listener?.acceptanceOrder(item)
                                }
                        } else {
                            holder.setGone(R.id.tvOperationOne, true)
                            holder.setGone(R.id.tvOperationTwo, true)
                        }
                    }
                    "30" -> {
                        // insNode "30", "31" and "32" are end states, and all three hide both
                        // buttons. The "30" and "31" lines name the person from managerId; "32"
                        // names the finisher from finishId. Each line is written only when its id
                        // is non-empty.
                        if (!StringUtils.isEmpty(item.managerId)) {
                            holder.setText(
                                R.id.tvInsWho,
                                "结束人：${MonitorChatConstants.getUserNameFromGroup(item.managerId)}"
                            )
                        }
                        holder.setText(R.id.tvInsNode, "驳回结束")
                            .setTextColor(
                                R.id.tvInsNode,
                                ColorUtils.getColor(R.color.color_bohuijieshu)
                            )
                        holder.setGone(R.id.tvOperationOne, true)
                        holder.setGone(R.id.tvOperationTwo, true)
                    }
                    "31" -> {
                        holder.setText(R.id.tvInsNode, "终止结束")
                            .setTextColor(
                                R.id.tvInsNode,
                                ColorUtils.getColor(R.color.color_zhongzhijieshu)
                            )
                        if (!StringUtils.isEmpty(item.managerId)) {
                            holder.setText(
                                R.id.tvInsWho,
                                "终止人：${MonitorChatConstants.getUserNameFromGroup(
                                    item.managerId
                                )}"
                            )
                        }
                        holder.setGone(R.id.tvOperationOne, true)
                        holder.setGone(R.id.tvOperationTwo, true)
                    }
                    "32" -> {
                        //正常结束
                        holder.setText(R.id.tvInsNode, "正常结束")
                            .setTextColor(
                                R.id.tvInsNode,
                                ColorUtils.getColor(R.color.color_zhengchangjieshu)
                            )
                        if (!StringUtils.isEmpty(item.finishId)) {
                            holder.setText(
                                R.id.tvInsWho,
                                "完成人：${MonitorChatConstants.getUserNameFromGroup(item.finishId)}"
                            )
                        }

                        holder.setGone(R.id.tvOperationOne, true)
                        holder.setGone(R.id.tvOperationTwo, true)
                    }
                    "00" -> {
                        // insNode "00": the applicant line uses sendId. Only the current holder
                        // (insNowUserId equal to curUserID) gets 拒绝 and 同意, which call refuseOrder
                        // and approvalOrder.
                        holder.setText(R.id.tvInsNode, "待审批")
                            .setTextColor(
                                R.id.tvInsNode,
                                ColorUtils.getColor(R.color.color_daishenpi)
                            )
                        if (!StringUtils.isEmpty(item.sendId)) {
                            holder.setText(
                                R.id.tvInsWho,
                                "申请人：${MonitorChatConstants.getUserNameFromGroup(item.sendId)}"
                            )
                        }

                        if (curUserID == item.insNowUserId) {
                            holder.setText(R.id.tvOperationOne, "拒绝")
                            holder.setText(R.id.tvOperationTwo, "同意")
                            holder.setGone(R.id.tvOperationOne, false)
                            holder.setGone(R.id.tvOperationTwo, false)
                            holder.setBackgroundResource(
                                R.id.tvOperationOne,
                                R.drawable.m_solid_r_5_bohui
                            )
                            holder.setBackgroundResource(
                                R.id.tvOperationTwo,
                                R.drawable.m_solid_r_5_tongguoo
                            )
                            holder.getView<TextView>(R.id.tvOperationOne)
                                .setOnClickListener {
                                    listener?.refuseOrder(item)
                                }
                            holder.getView<TextView>(R.id.tvOperationTwo)
                                .setOnClickListener {
                                    listener?.approvalOrder(item)
                                }
                        } else {
                            holder.setGone(R.id.tvOperationOne, true)
                            holder.setGone(R.id.tvOperationTwo, true)
                        }
                    }
                }
            }
            //语音
            6 -> {
                // Voice rows only get the avatar long-press in this pass. Their body content and
                // gestures are not set by this adapter.
                holder.getView<ImageView>(R.id.ivOtherHeadImage).setOnLongClickListener {
                    listener?.onLongClickHeadImage(item)
                    return@setOnLongClickListener true
                }
            }
            //回复
            8 -> {
                // Reply (type 8) shows msgInfo as stored, with no HTML decoding, and uses the same
                // text gestures as type 1.
                val tvMessageText = holder.getView<TextView>(R.id.tvMessageText)
                tvMessageText.text = item.msgInfo
                setOnAttachOperationListener(tvMessageText, item)


                // refObj is JSON parsed by GsonUtils into a MessageBean. The quoted line becomes
                // "sendName：msgInfo" with a full-width colon; for example sendName "A" and msgInfo
                // "hi" give "A：hi". A tap calls toRecoverList with the reply item, not the parsed
                // bean. An empty refObj or a null parse result hides the line.
                if (!StringUtils.isEmpty(item.refObj)) {
                    val refBean = GsonUtils.fromJson(
                        item.refObj,
                        MessageBean::class.java
                    )
                    if (refBean != null) {
                        holder.setGone(R.id.tvRecoverText, false)
                        holder.setText(R.id.tvRecoverText, "${refBean.sendName}：${refBean.msgInfo}")
                        holder.getView<TextView>(R.id.tvRecoverText).setOnClickListener {
                            listener?.toRecoverList(item)
                        }
                    } else {
                        holder.setGone(R.id.tvRecoverText, true)
                    }
                } else {
                    holder.setGone(R.id.tvRecoverText, true)
                }

                holder.getView<ImageView>(R.id.ivOtherHeadImage).setOnLongClickListener {
                    listener?.onLongClickHeadImage(item)
                    return@setOnLongClickListener true
                }
                if (isMineMessage) {
                    holder.setBackgroundResource(
                        R.id.tvMessageText,
                        R.drawable.bac_solid_blue_r_5_r_b
                    )
                    holder.setTextColor(
                        R.id.tvMessageText,
                        ColorUtils.getColor(R.color.color_white)
                    )
                } else {
                    holder.setBackgroundResource(
                        R.id.tvMessageText,
                        R.drawable.bac_solid_white_r_5_l_b
                    )
                    holder.setTextColor(
                        R.id.tvMessageText,
                        ColorUtils.getColor(R.color.color_333333)
                    )
                }
                // llRecover is aligned with the same ownership rule as the bubble containers, END
                // for own messages and START for others.
                val llRecover = holder.getView<LinearLayout>(R.id.llRecover)
                if (isMineMessage) {
                    llRecover.gravity = Gravity.END
                } else {
                    llRecover.gravity = Gravity.START
                }
            }
            //引用
            7 -> {
                // Quote (type 7) shows its own text as stored and uses the text gestures. The
                // quoted message is then parsed from refObj, and its packageType chooses which
                // preview is visible: the text line, the image block or the video block.
                val tvMessage = holder.getView<TextView>(R.id.tvMessageText)
                tvMessage.text = item.msgInfo
                setOnAttachOperationListener(tvMessage, item)

                holder.getView<ImageView>(R.id.ivOtherHeadImage).setOnLongClickListener {
                    listener?.onLongClickHeadImage(item)
                    return@setOnLongClickListener true
                }
                if (isMineMessage) {
                    holder.setBackgroundResource(
                        R.id.tvMessageText,
                        R.drawable.bac_solid_blue_r_5_r_b
                    )
                    holder.setTextColor(
                        R.id.tvMessageText,
                        ColorUtils.getColor(R.color.color_white)
                    )
                } else {
                    holder.setBackgroundResource(
                        R.id.tvMessageText,
                        R.drawable.bac_solid_white_r_5_l_b
                    )
                    holder.setTextColor(
                        R.id.tvMessageText,
                        ColorUtils.getColor(R.color.color_333333)
                    )
                }
                if (!StringUtils.isEmpty(item.refObj)) {

                    val refBean = GsonUtils.fromJson(
                        item.refObj,
                        MessageBean::class.java
                    )
                    if (refBean != null) {
                        //按被引用消息的类型展示
                        when (refBean.packageType) {
                            // Text, file, instruction, reply and quote previews use tvRefText with
                            // an ASCII colon. Files add "[文件]" and instructions add "[指令]":
                            // sendName "B" with msgInfo "a.pdf" on a type 3 gives "B:[文件]a.pdf". A
                            // quoted type outside these seven, such as 6, matches no branch and
                            // changes no visibility.
                            1 -> {
                                holder.setGone(R.id.tvRefText, false)
                                holder.setText(R.id.tvRefText, "${refBean.sendName}:${refBean.msgInfo}")
                                holder.setGone(R.id.llRefImage, true)
                                holder.setGone(R.id.llRefVideo, true)
                            }
                            2 -> {
                                holder.setGone(R.id.tvRefText, true)
                                holder.setGone(R.id.llRefImage, false)
                                holder.setText(R.id.tvRefImageSendName, "${refBean.sendName}：")
                                // The quoted image's preUrl is loaded as the thumbnail, with the
                                // header from bearerFor. The sender label in these blocks uses a
                                // full-width colon, unlike the text line.
                                GlideManager.loadRoundWithHeader(
                                    context = context,
                                    url = refBean.preUrl,
                                    dpValue = 3,
                                    iv = holder.getView<ImageView>(R.id.ivRefImage),
                                    headerKey = HEADER_KEY,
                                    headerValue = MessageAdapter.bearerFor(refBean.preUrl, token)
                                )
                                holder.setGone(R.id.llRefVideo, true)
                            }
                            4 -> {
                                holder.setGone(R.id.tvRefText, true)
                                holder.setGone(R.id.llRefImage, true)
                                holder.setGone(R.id.llRefVideo, false)

                                holder.setText(R.id.tvRefVideoSendName, "${refBean.sendName}：")
                                GlideManager.loadRoundWithHeader(
                                    context = context,
                                    url = refBean.preUrl,
                                    dpValue = 3,
                                    iv = holder.getView<ImageView>(R.id.ivRefVideo),
                                    headerKey = HEADER_KEY,
                                    headerValue = MessageAdapter.bearerFor(refBean.preUrl, token)
                                )
                            }
                            3 -> {
                                holder.setGone(R.id.tvRefText, false)
                                holder.setText(R.id.tvRefText, "${refBean.sendName}:[文件]${refBean.msgInfo}")
                                holder.setGone(R.id.llRefImage, true)
                                holder.setGone(R.id.llRefVideo, true)
                            }
                            5 -> {
                                holder.setGone(R.id.tvRefText, false)
                                holder.setText(R.id.tvRefText, "${refBean.sendName}:[指令]${refBean.msgInfo}")
                                holder.setGone(R.id.llRefImage, true)
                                holder.setGone(R.id.llRefVideo, true)
                            }
                            8 -> {
                                holder.setGone(R.id.tvRefText, false)
                                holder.setText(R.id.tvRefText, "${refBean.sendName}:${refBean.msgInfo}")
                                holder.setGone(R.id.llRefImage, true)
                                holder.setGone(R.id.llRefVideo, true)
                            }
                            7 -> {
                                holder.setGone(R.id.tvRefText, false)
                                holder.setText(R.id.tvRefText, "${refBean.sendName}:${refBean.msgInfo}")
                                holder.setGone(R.id.llRefImage, true)
                                holder.setGone(R.id.llRefVideo, true)
                            }
                        }
                        // A tap on tvRefText is routed by the quoted type: 1, 7 and 8 go to
                        // showTextDetails, 3 to toFileDetails and 5 to toOrderDetails. Every
                        // callback receives the parsed refBean, which is a copy built from JSON
                        // and not an item from the adapter's list.
                        holder.getView<TextView>(R.id.tvRefText).setOnClickListener {
                            when (refBean.packageType) {
                                1 -> {
                                    listener?.showTextDetails(refBean)
                                }
                                3 -> {
                                    listener?.toFileDetails(refBean)
                                }
                                5 -> {
                                    listener?.toOrderDetails(refBean)
                                }
                                7 -> {
                                    listener?.showTextDetails(refBean)
                                }
                                8 -> {
                                    listener?.showTextDetails(refBean)
                                }
                            }
                        }
                        // The image and video containers get listeners whatever the quoted type
                        // is, so each handler checks packageType again before calling
                        // showImageDetails or showVideoDetails.
                        holder.getView<LinearLayout>(R.id.llRefImage).setOnClickListener {
                            if (refBean.packageType == 2) {
                                listener?.showImageDetails(refBean, holder.getView<ImageView>(R.id.ivRefImage))
                            }
                        }
                        holder.getView<LinearLayout>(R.id.llRefVideo).setOnClickListener {
                            if (refBean.packageType == 4) {
                                listener?.showVideoDetails(refBean)
                            }
                        }

                    } else {
                        // When parsing yields null only tvRefText is hidden here, as it is in the
                        // empty refObj case below.
                        holder.setGone(R.id.tvRefText, true)
                    }
                } else {
                    holder.setGone(R.id.tvRefText, true)
                }
            }
        }
    }

    /**
     * Partial bind used when notifyItemChanged is called with a payload. Only the first payload is
     * examined. UPDATE_PROGRESS_BAR reapplies the status-0 spinner rule: after status changes from
     * 0 to 1, notifyItemChanged(position, UPDATE_PROGRESS_BAR) hides loadingPB without rebinding
     * the rest. Any other payload leaves the row unchanged.
     */
    override fun convert(holder: BaseViewHolder, item: MessageBean, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            return
        }
        if (payloads[0] == UPDATE_PROGRESS_BAR) {
            holder.setGone(R.id.loadingPB, item.status != 0)
        }
    }

    companion object {
        /**
         * Header name sent with "Bearer <token>" on every image load in this adapter; picture and
         * video previews only when they are on the app's server (MessageAdapter.bearerFor).
         */
        const val HEADER_KEY = "Authorization"

        /**
         * Payload token compared with payloads[0] in the partial bind. Callers pass this same
         * value with notifyItemChanged to refresh only the spinner.
         */
        const val UPDATE_PROGRESS_BAR = 1001
    }

    /**
     * The single receiver for every tap, long press and menu action. It is null until set, and
     * each call goes through ?., so events fired before registration are dropped.
     */
    private var listener: OnClickMessageOperationListener? = null

    /**
     * Replaces any previous listener. The click lambdas read this field when they fire, not when
     * they were bound, so a listener set after binding still receives events from rows already on
     * screen.
     */
    fun setOnClickMessageOperationListener(listener: OnClickMessageOperationListener) {
        this.listener = listener
    }

    /**
     * 消息点击操作接口
     */
    interface OnClickMessageOperationListener {
        //-----------------------------指令操作相关---------------------------------
        /**
         * 点击 转派
         */
        fun onTransferOrder(bean: MessageBean)

        /**
         * 点击 完成
         */
        fun onCompleteOrder(bean: MessageBean)

        /**
         * 点击 追加
         */
        fun onAppendOrder(bean: MessageBean)

        /**
         * 点击 终止
         */
        fun onTerminateOrder(bean: MessageBean)

        /**
         * 点击 领取
         */
        fun onReceiveOrder(bean: MessageBean)

        /**
         * 点击 拒绝
         */
        fun refuseOrder(bean: MessageBean)

        /**
         * 点击 同意
         */
        fun approvalOrder(bean: MessageBean)

        /**
         * 点击 验收 - 通过
         */
        fun acceptanceOrder(bean: MessageBean)

        /**
         * 点击 验收 - 驳回
         */
        fun failOrder(bean: MessageBean)

        //-----------------------------消息操作------------------------------------
        /**
         * 长按头像
         */
        fun onLongClickHeadImage(bean: MessageBean)

        /**
         * 删除消息
         */
        fun onDeleteMessage(bean: MessageBean)

        /**
         * 引用
         */
        fun onRefMessage(bean: MessageBean)

        /**
         * 讨论
         */
        fun onRecoverMessage(bean: MessageBean)

        /**
         * 撤回
         */
        fun onWithdrawMessage(bean: MessageBean)

        /**
         * 点击文件消息
         */
        fun toFileDetails(bean: MessageBean)

        /**
         * 点击指令消息
         */
        fun toOrderDetails(bean: MessageBean)

        /**
         * 查看文本详情
         */
        fun showTextDetails(bean: MessageBean)

        /**
         * 查看图片
         */
        fun showImageDetails(bean: MessageBean, iv: ImageView)

        /**
         * 查看视频
         */
        fun showVideoDetails(bean: MessageBean)

        /**
         * 撤回消息重新编辑
         */
        fun revocationReeditMessage(bean: MessageBean)

        /**
         *查看回复列表
         */
        fun toRecoverList(bean: MessageBean)
    }

    /**
     * Builds the long-press menu for one bean and attaches gestures by type. The menu always
     * starts with 引用 and ends with 删除. 讨论 is added for types 1, 7 and 8, 复制 for types 1 and 7, and
     * 撤回 only when sendId equals curUserID. Example: the current user's own text message gives 引用,
     * 讨论, 复制, 撤回, 删除, while someone else's image gives 引用, 删除.
     */
    private fun setOnAttachOperationListener(view: View, bean: MessageBean) {
        //点击 --------------------------------------------------
        //长按弹出弹窗  -------------------------------------------
        val arrList = ArrayList<String>()
        arrList.add("引用")
        if (bean.packageType == 1
            || bean.packageType == 7
            || bean.packageType == 8
        ) {
            arrList.add("讨论")
        }
        if (bean.packageType == 1
            || bean.packageType == 7
        ) {
            arrList.add("复制")
        }
        if (bean.sendId == curUserID) {
            arrList.add("撤回")
        }
        arrList.add("删除")
        // The menu list is built for every type, but type 6 never shows it. Types 2 to 5 use a
        // plain tap for details and a long press for the menu; types 1, 7 and 8 use the
        // touch-based handler below.
        when (bean.packageType) {
            1,
            7,
            8 -> {
                // Text-like types detect gestures through a touch listener with ClickHandler,
                // which reports long press and double tap as separate callbacks. No single-tap
                // callback is overridden, so a single tap triggers nothing here.
                view.setOnTouchListener(
                    ClickHandler(
                        targetView = view,
                        clickListener = object : ClickHandler.ClickListener() {
                            override fun onLongClick(v: View) {
                                showBubbleAttachPop(v, arrList, bean)
                            }

                            // All three text-like types send a double tap to showTextDetails with
                            // the bean; only types 1, 7 and 8 reach this handler.
                            override fun onDoubleClick(v: View) {
                                when (bean.packageType) {
                                    1 -> {
                                        listener?.showTextDetails(bean)
                                    }
                                    7 -> {
                                        listener?.showTextDetails(bean)
                                    }
                                    8 -> {
                                        listener?.showTextDetails(bean)
                                    }
                                }
                            }
                        }
                    )
                )
            }
            2 -> {
                view.setOnClickListener {
                    // The view is cast to ImageView when tapped. The type 2 caller passes
                    // ivMessageImage, and any other view type would fail the cast at tap time.
                    listener?.showImageDetails(bean, view as ImageView)
                }
                view.setOnLongClickListener {
                    showBubbleAttachPop(view, arrList, bean)
                    // Returning true consumes the long press, so Android does not also deliver a
                    // click after the menu opens. Types 3, 4 and 5 below follow the same rule.
                    true
                }
            }
            4 -> {
                view.setOnClickListener {
                    listener?.showVideoDetails(bean)
                }
                view.setOnLongClickListener {
                    showBubbleAttachPop(view, arrList, bean)
                    true
                }
            }
            3 -> {
                view.setOnClickListener {
                    listener?.toFileDetails(bean)
                }
                view.setOnLongClickListener {
                    showBubbleAttachPop(view, arrList, bean)
                    true
                }
            }
            5 -> {
                view.setOnClickListener {
                    listener?.toOrderDetails(bean)
                }
                view.setOnLongClickListener {
                    showBubbleAttachPop(view, arrList, bean)
                    true
                }
            }
            // Type 6 gets a no-op tap and a long press that is consumed without opening the menu,
            // so no menu action is available for voice rows.
            6 -> {
                view.setOnClickListener {
                }
                view.setOnLongClickListener {
                    return@setOnLongClickListener true
                }
            }
        }
    }

    /**
     * 显示气泡相关操作
     */
    fun showBubbleAttachPop(view: View, arrList: ArrayList<String>, bean: MessageBean) {
        // A new popup is built on each call from the labels given and anchored to the view. The
        // selection is matched by operationName against the same literal labels that
        // setOnAttachOperationListener adds, so renaming a label means changing both places. A
        // label not listed below does nothing.
        CustomBubbleAttachPopup(context, arrList, object : BubbleOperationCallback() {
            override fun onClickItem(bubbleItem: BubbleClickItem) {
                when (bubbleItem.operationName) {
                    "引用" -> {
                        listener?.onRefMessage(bean)
                    }
                    "复制" -> {
                        // Copy is handled here rather than through the listener: msgInfo goes to
                        // the clipboard as stored and a success toast is shown. Only text and
                        // quote rows offer this entry. Every other entry forwards the bean to its
                        // listener method.
                        ClipboardUtils.copyText(bean.msgInfo)
                        "复制成功".toastSuccessMiddle()
                    }
                    "撤回" -> {
                        listener?.onWithdrawMessage(bean)
                    }
                    "删除" -> {
                        listener?.onDeleteMessage(bean)
                    }
                    "讨论" -> {
                        listener?.onRecoverMessage(bean)
                    }
                }
            }
        }).showPopView(view)
    }
}
