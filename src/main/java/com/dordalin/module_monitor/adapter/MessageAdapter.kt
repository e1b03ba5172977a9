/*
 * Binds chat messages into list rows whose layout is picked by each message's numeric type code,
 * using the code-to-layout table set up in init. A full bind in convert first fills a shared
 * header for codes 1 through 8: time stamp, sending spinner, avatar, name and location labels, and
 * left or right alignment. It then fills the body for the specific code. The payload overload
 * refreshes only the sending spinner. Taps, double taps, long presses and popup menu choices are
 * all sent to the single OnClickMessageOperationListener the host sets; while none is set they do
 * nothing. The host's MessageRecordBean decides, through its chatType, whether station and well
 * labels appear.
 */
package com.dordalin.module_monitor.adapter

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_library.utils.ComposeUtils
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.BubbleClickItem
import com.dordalin.module_monitor.bean.MessageRecordBean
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
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Multi-layout adapter over the mutable message list it is given; each MessageBean reports the
 * type code that selects one of the layouts registered in init.
 */
class MessageAdapter(data: MutableList<MessageBean>) : BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder>(data) {
    companion object {
        /**
         * Payload value for a partial refresh; when it is the first payload, the payload overload
         * of convert updates only the loading spinner and leaves the rest of the row as it is.
         */
        const val UPDATE_PROGRESS_BAR = 1001
        /**
         * Image loads send this header with "Bearer " plus the current token; picture and video
         * previews only when they are on the app's server (bearerFor).
         */
        const val HEADER_KEY = "Authorization"

        /**
         * The HEADER_KEY value for an image at [url]: "Bearer " plus [token] when the image is on
         * the host of HttpConstants.base_url, else empty, which sends no header.
         */
        fun bearerFor(url: String?, token: String?): String =
            if (url?.toHttpUrlOrNull()?.host == HttpConstants.base_url.toHttpUrlOrNull()?.host) "Bearer $token" else ""
    }

    /**
     * Stays null until setOnClickMessageOperationListener is called; every callback goes through a
     * safe call, so until then taps and menu choices are silently dropped.
     */
    private var operationListener: OnClickMessageOperationListener? = null
    /**
     * Only its chatType is read here. While it is null, the type falls back to an empty string, so
     * no station or well labels are added.
     */
    private var recordBean: MessageRecordBean? = null
    /**
     * Read once when the adapter is created and compared with sendId, managerId and insNowUserId
     * to decide ownership and which buttons to show; a later change in UserInfoStore is not seen
     * by this adapter.
     */
    private var curUserID = UserInfoStore.userID
    /**
     * Also read once at construction; every message the user sent shows this avatar, not the
     * avatar field carried in the message.
     */
    private var curUserAvatar = UserInfoStore.avatar

    /**
     * Rows already on screen keep their labels until they are bound again, so the host has to
     * refresh the list after changing the record.
     */
    fun setMessageRecordBean(recordBean: MessageRecordBean) {
        this.recordBean = recordBean
    }

    /**
     * Each code must be registered here before a message of that code is bound. Codes 77 and 9902
     * to 9910, except 9903, share one plain tip layout; 9903 has its own layout because only it
     * carries the tvReedit button.
     */
    init {
        addItemType(1, R.layout.m_message_item_type_text)
        addItemType(2, R.layout.m_message_item_type_image)
        addItemType(4, R.layout.m_message_item_type_video)
        addItemType(3, R.layout.m_message_item_type_file)
        addItemType(6, R.layout.m_message_item_type_voice)
        addItemType(5, R.layout.m_message_item_type_ins)
        addItemType(7, R.layout.m_message_item_type_ref)
        addItemType(8, R.layout.m_message_item_type_recover)

        addItemType(9902, R.layout.m_message_item_type_tip)
        addItemType(77, R.layout.m_message_item_type_tip)
        addItemType(9904, R.layout.m_message_item_type_tip)
        addItemType(9905, R.layout.m_message_item_type_tip)
        addItemType(9906, R.layout.m_message_item_type_tip)
        addItemType(9907, R.layout.m_message_item_type_tip)
        addItemType(9908, R.layout.m_message_item_type_tip)
        addItemType(9909, R.layout.m_message_item_type_tip)
        addItemType(9910, R.layout.m_message_item_type_tip)
        addItemType(9903, R.layout.m_message_item_type_tip_revocation)
    }

    /**
     * Full bind for a recycled holder. Because the views come from an earlier row, each branch
     * sets visibility, text, colors and listeners afresh; any view that a branch leaves alone
     * keeps what the previous message put there.
     */
    override fun convert(holder: BaseViewHolder, item: MessageBean) {
        // Plain string equality of sender and current user; this one flag decides alignment,
        // avatar source, bubble colors and, for recover rows, alignment of the quoted block.
        val isMine = item.sendId == curUserID
        val token = UserInfoStore.getToken()
        // A msgFlagTime of 0 means the row gets no time header. Any other value is formatted by
        // ComposeUtils as a friendly time and shown above the bubble.
        if (item.msgFlagTime == 0L) {
            holder.setGone(R.id.tvMessageTime, true)
        } else {
            holder.setText(R.id.tvMessageTime, ComposeUtils.getFriendTimeByMillsSub(item.msgFlagTime))
            holder.setGone(R.id.tvMessageTime, false)
        }
        // Codes 1 to 8 all use layouts with the header views below, so they share one block; tip
        // codes skip it because their layouts lack these views.
        if (item.packageType == 1
            || item.packageType == 2
            || item.packageType == 4
            || item.packageType == 3
            || item.packageType == 6
            || item.packageType == 5
            || item.packageType == 7
            || item.packageType == 8
        ) {
            //是否发送中
            holder.setGone(R.id.loadingPB, item.status != 0)
            // Both containers get their gravity set in both branches, so a recycled row never
            // keeps the other side's alignment.
            val llContainer = holder.getView<LinearLayout>(R.id.llMessageContainer)
            val llSend = holder.getView<LinearLayout>(R.id.llSendNameContainer)
            if (isMine) {// 布局显示
                // The user's own avatar, rounded with radius 3. It is always requested with the
                // bearer header, with u_head_image as both the placeholder and the error image.
                GlideManager.loadRoundWithHeader(
                    context,
                    curUserAvatar,// 我的头像
                    3,
                    holder.getView<ImageView>(R.id.ivMineHeadImage),
                    HEADER_KEY, "Bearer " + token,
                    R.drawable.u_head_image,
                    R.drawable.u_head_image
                )

                holder.setVisible(R.id.ivMineHeadImage, true)
                holder.setVisible(R.id.ivOtherHeadImage, false)

                // END gravity pushes the bubble and the name row to the right edge for the user's
                // own messages.
                llContainer.gravity = Gravity.END
                llSend.gravity = Gravity.END

                val llLocAndSendName = holder.getView<LinearLayout>(R.id.llLocAndSendName)
                // Labels are added as fresh inflated views on every bind, so the container is
                // emptied first; without this a recycled row would pile up labels from earlier
                // messages.
                llLocAndSendName.removeAllViews()

                // For own messages the order is station, well, then sender name. With the row
                // aligned to the end, this puts the name nearest the avatar.
                if (!StringUtils.isEmpty(item.msgStationName)) {
                    // Station and well labels appear only when the record's chatType is the string
                    // "1"; any other value, or no record at all, leaves them out.
                    val type = recordBean?.chatType ?: ""
                    if (type == "1") {
                        val view =
                            ViewUtils.layoutId2View(R.layout.textview_station_name) as TextView
                        view.text = item.msgStationName
                        llLocAndSendName.addView(view)
                        // The view is inflated without a parent, so its LinearLayout params only
                        // exist once addView has supplied defaults; that is why the 3dp right
                        // margin is set after adding and behind a type check.
                        val pa = view.layoutParams
                        if (pa is LinearLayout.LayoutParams) {
                            pa.rightMargin = SizeUtils.dp2px(3f)
                        }
                        // Tapping the station label passes the whole message to onStationSearch;
                        // the host reads the station from it.
                        view.setOnClickListener {
                            operationListener?.onStationSearch(item)
                        }
                    }

                }

                // Same rule as the station label: shown only for chatType "1", and a tap goes to
                // onWellSearch.
                if (!StringUtils.isEmpty(item.msgWellName)) {
                    val type = recordBean?.chatType ?: ""
                    if (type == "1") {
                        val view =
                            ViewUtils.layoutId2View(R.layout.textview_well_name) as TextView
                        view.text = item.msgWellName
                        llLocAndSendName.addView(view)
                        val pa = view.layoutParams
                        if (pa is LinearLayout.LayoutParams) {
                            pa.rightMargin = SizeUtils.dp2px(3f)
                        }
                        view.setOnClickListener {
                            operationListener?.onWellSearch(item)
                        }
                    }
                }

                // The sender name comes last here, so it gets no trailing margin and is not
                // clickable.
                if (!StringUtils.isEmpty(item.sendName)) {
                    val view =
                        ViewUtils.layoutId2View(R.layout.textview_send_name) as TextView
                    view.text = item.sendName
                    llLocAndSendName.addView(view)
                }

            } else {


                // Other people's messages use the reverse order: sender name first, then station
                // and well labels.
                val llLocAndSendName = holder.getView<LinearLayout>(R.id.llLocAndSendName)
                llLocAndSendName.removeAllViews()

                if (!StringUtils.isEmpty(item.sendName)) {
                    // The name leads this row, so it takes the 3dp right margin that separates it
                    // from the labels after it.
                    val view = ViewUtils.layoutId2View(R.layout.textview_send_name) as TextView
                    view.text = item.sendName
                    llLocAndSendName.addView(view)

                    val pa = view.layoutParams
                    if (pa is LinearLayout.LayoutParams) {
                        pa.rightMargin = SizeUtils.dp2px(3f)
                    }
                }

                // Same chatType "1" rule as in the own-message branch; a tap goes to
                // onStationSearch with the message.
                if (!StringUtils.isEmpty(item.msgStationName)) {
                    val type = recordBean?.chatType ?: ""
                    if (type == "1") {
                        val view =
                            ViewUtils.layoutId2View(R.layout.textview_station_name) as TextView
                        view.text = item.msgStationName
                        llLocAndSendName.addView(view)
                        val pa = view.layoutParams
                        if (pa is LinearLayout.LayoutParams) {
                            pa.rightMargin = SizeUtils.dp2px(3f)
                        }
                        view.setOnClickListener {
                            operationListener?.onStationSearch(item)
                        }
                    }
                }

                // The well label here is added without any margin change; a tap goes to
                // onWellSearch.
                if (!StringUtils.isEmpty(item.msgWellName)) {
                    val type = recordBean?.chatType ?: ""
                    if (type == "1") {
                        val view =
                            ViewUtils.layoutId2View(R.layout.textview_well_name) as TextView
                        view.text = item.msgWellName
                        llLocAndSendName.addView(view)
                        view.setOnClickListener {
                            operationListener?.onWellSearch(item)
                        }
                    }
                }
                // With no avatar URL, a load still pending on the recycled ImageView is cancelled
                // and the placeholder is set directly. Otherwise it would keep or later get the
                // previous row's avatar.
                if (!StringUtils.isEmpty(item.avatar)) {
                    // The sender's avatar from the message itself, with the same bearer header,
                    // radius and placeholder as the user's own avatar.
                    GlideManager.loadRoundWithHeader(
                        context,
                        item.avatar,
                        3,
                        holder.getView<ImageView>(R.id.ivOtherHeadImage),
                        HEADER_KEY, "Bearer " + token,
                        R.drawable.u_head_image,
                        R.drawable.u_head_image
                    )
                } else {
                    Glide.with(context).clear(holder.getView<ImageView>(R.id.ivOtherHeadImage))
                    holder.getView<ImageView>(R.id.ivOtherHeadImage).setImageResource(R.drawable.u_head_image)
                }
                // Exactly one of the two avatar views is shown, and which one follows isMine, so a
                // recycled row always switches to the correct side.
                holder.setVisible(R.id.ivMineHeadImage, false)
                holder.setVisible(R.id.ivOtherHeadImage, true)
                // START gravity keeps other people's bubbles and name rows on the left.
                llContainer.gravity = Gravity.START
                llSend.gravity = Gravity.START
            }
            // 用户头像点击，长按
            val ivHeadImage = holder.getView<ImageView>(R.id.ivOtherHeadImage)
            // The touch handler is attached to the other-user avatar on every bind, even for own
            // messages where that view is hidden. A single tap goes to onClickHeadImage and a long
            // press goes to onLongClickHeadImage.
            ivHeadImage.setOnTouchListener(
                ClickHandler(
                    ivHeadImage,
                    object : ClickHandler.ClickListener() {
                        override fun onSingleClick(view: View) {
                            operationListener?.onClickHeadImage(item)
                        }

                        override fun onLongClick(view: View) {
                            operationListener?.onLongClickHeadImage(item)
                        }
                    })
            )
        }


        // Body binding for each code. Codes without a branch here, such as 6, get only the shared
        // header above.
        when (item.packageType) {

            1 -> {
                // The translation line is gone unless isShowFanYiText is set; its text is still
                // assigned on every bind, so a stale translation never shows once the flag is set.
                holder.setGone(R.id.tvFanYiText, !item.isShowFanYiText)
                holder.setText(R.id.tvFanYiText, item.fanYiText)
                val tvMessageText = holder.getView<TextView>(R.id.tvMessageText)
                // Text sent from a device reporting "app" is shown as it is; any other sendDevice,
                // including null, is treated as HTML-escaped and decoded first.
                if(item.sendDevice=="app"){
                    tvMessageText.text = item.msgInfo
                }else{
                    tvMessageText.text = EncodeUtils.htmlDecode(item.msgInfo)
                }
                // Installs the tap, double-tap and long-press menu for the text bubble; the
                // default pos of 0 is not used by code 1.
                setOnAttachOperationListener(tvMessageText, item)

                // Own text bubbles get a blue background with white text, others a white
                // background with dark text. Both cases are set so recycled rows never keep the
                // wrong scheme.
                if (isMine) {
                    holder.setBackgroundResource(R.id.tvMessageText, R.drawable.bac_solid_blue_r_5_r_b)
                    holder.setTextColor(R.id.tvMessageText, ColorUtils.getColor(R.color.color_white))
                } else {
                    holder.setBackgroundResource(R.id.tvMessageText, R.drawable.bac_solid_white_r_5_l_b)
                    holder.setTextColor(R.id.tvMessageText, ColorUtils.getColor(R.color.color_333333))
                }
            }

            2 -> {
                // An empty preUrl is swapped for a fixed fallback string, so a load is still
                // issued for this recycled view instead of leaving it untouched.
                val url: String = item.preUrl.run { if (!StringUtils.isEmpty(this)) this else "http://1234" }

                // Resizes the image view from the message's own width and height before the load,
                // passing 300 and 550 as the limits, so rows have their final size before the
                // picture arrives.
                ImageViewUtils.setImageViewLayoutParamsSub(
                    holder.getView<ImageView>(R.id.ivMessageImage),
                    item.width,
                    item.height,
                    300,
                    550
                )

                // Unlike avatars, this load gets a header value only through bearerFor, which
                // compares the picture's host with the host of HttpConstants.base_url.
                GlideManager.loadRoundWithHeader(
                    context,
                    url,
                    3,
                    holder.getView<ImageView>(R.id.ivMessageImage),
                    HEADER_KEY, bearerFor(url, token)
                )
                // The holder's absolute position is passed along, so a tap can tell
                // showMulImageDetails which message in the list was opened.
                setOnAttachOperationListener(
                    holder.getView<ImageView>(R.id.ivMessageImage),
                    item,
                    holder.absoluteAdapterPosition
                )
            }
            4 -> {
                // Video rows follow the same fallback and sizing rules as pictures, and load the
                // preview through bearerFor in the same way.
                val url: String = item.preUrl.run { if (!StringUtils.isEmpty(this)) this else "http://1234" }
                ImageViewUtils.setImageViewLayoutParamsSub(
                    holder.getView<ImageView>(R.id.ivVideoPreImage),
                    item.width,
                    item.height,
                    300,
                    550
                )
                // The two trailing 0 arguments take the place of the drawable resources that the
                // avatar loads pass in those positions.
                GlideManager.loadRoundWithHeader(
                    context,
                    url,
                    3,
                    holder.getView<ImageView>(R.id.ivVideoPreImage),
                    HEADER_KEY, bearerFor(url, token),
                    0,
                    0
                )

                // Handlers go on the rlPlay view rather than the preview image, so the whole play
                // area opens the video or the long-press menu.
                setOnAttachOperationListener(holder.getView<View>(R.id.rlPlay), item)
            }

            3 -> {
                // For file messages, msgInfo holds the file name shown on the card.
                holder.setText(R.id.tvFileName, item.msgInfo)
                // An empty objSize hides the size line completely instead of showing blank text.
                if (StringUtils.isEmpty(item.objSize)) {
                    holder.setGone(R.id.tvFileSize, true)
                } else {
                    holder.setGone(R.id.tvFileSize, false)
                    holder.setText(R.id.tvFileSize, item.objSize)
                }

                // The whole llFile card takes the tap, which goes to toFileDetails, and the long
                // press, which adds a download entry to the menu.
                setOnAttachOperationListener(holder.getView<View>(R.id.llFile), item)
                // The type icon is chosen from the file's url by ResUtils, so it follows the url
                // rather than the displayed name.
                holder.getView<ImageView>(R.id.ivFileTypeImage).setImageResource(ResUtils.getFileTypeImageResId(item.url))
            }

            5 -> {
                // Tapping the card opens toOrderDetails; the long-press menu offers quote,
                // withdraw for own messages, and delete.
                setOnAttachOperationListener(holder.getView<View>(R.id.insCard), item)

                // Only the hour and minute of the message timestamp are shown on the card.
                holder.setText(R.id.tvInsTime, TimeUtils.millis2String(item.timestamp, TimeUtils.getHourMinFormat()))

                // A groupType of "0" uses the importance labels and any other value uses the
                // department labels; the color choice below follows the same split.
                if (item.groupType == "0") {
                    holder.setText(R.id.tvInsInsImportance, MonitorChatConstants.getLabelByImportance(item.insImportance))
                } else {
                    holder.setText(R.id.tvInsInsImportance, MonitorChatConstants.getLabelByDeptImportance(item.insImportance))
                }

                // The sort value from the chosen table selects one of six colors. Any other value
                // sets no color, so the text keeps whatever color it had from its last binding.
                when (if (item.groupType == "0") MonitorChatConstants.getDictSortByImportance(item.insImportance) else MonitorChatConstants.getDictSortByDeptImportance(
                    item.insImportance
                )) {
                    1 -> {
                        holder.setTextColor(R.id.tvInsInsImportance, ColorUtils.getColor(R.color.color_ins_importance_1))
                    }

                    2 -> {
                        holder.setTextColor(R.id.tvInsInsImportance, ColorUtils.getColor(R.color.color_ins_importance_2))
                    }

                    3 -> {
                        holder.setTextColor(R.id.tvInsInsImportance, ColorUtils.getColor(R.color.color_ins_importance_3))
                    }

                    4 -> {
                        holder.setTextColor(R.id.tvInsInsImportance, ColorUtils.getColor(R.color.color_ins_importance_4))
                    }

                    5 -> {
                        holder.setTextColor(R.id.tvInsInsImportance, ColorUtils.getColor(R.color.color_ins_importance_5))

                    }

                    6 -> {
                        holder.setTextColor(R.id.tvInsInsImportance, ColorUtils.getColor(R.color.color_ins_importance_6))
                    }
                }

                if (item.groupType == "0") {
                    // For groupType "0" the title shows the station name in brackets, with an
                    // empty name giving "[]". Other groups show a fixed instruction label.
                    holder.setText(R.id.tvTitleStationName, "[" + (item.insStationName ?: "") + "]")
                } else {
                    holder.setText(R.id.tvTitleStationName, "[指令]")
                }

                holder.setText(R.id.tvInsName, item.insName)

                // The more-operations icon sends the message to moreOperation. Below, insNode
                // picks the state label and buttons; a null node is matched as an empty string,
                // and a node not listed updates none of these views.
                holder.getView<ImageView>(R.id.ivMoreOperation).setOnClickListener { operationListener?.moreOperation(item) }

                // ins状态
                when (item.insNode ?: "") {
                    "00" -> {
                        // "00" is waiting for approval. The applicant's name is looked up from
                        // sendId, and only the user whose id equals insNowUserId sees the reject
                        // and agree buttons.
                        holder.setText(R.id.tvInsNode, "待审批")
                            .setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_daishenpi))
                        if (!StringUtils.isEmpty(item.sendId))
                            holder.setText(R.id.tvInsWho, "申请人：" + MonitorChatConstants.getUserNameFromGroup(item.sendId))
                        // 操作按钮
                        if (curUserID == item.insNowUserId) {
                            holder.setText(R.id.tvOperationOne, "拒绝")
                            holder.setText(R.id.tvOperationTwo, "同意")

                            holder.setGone(R.id.tvOperationOne, false)
                            holder.setGone(R.id.tvOperationTwo, false)

                            holder.setBackgroundResource(R.id.tvOperationOne, R.drawable.m_solid_r_5_bohui)
                            holder.setBackgroundResource(R.id.tvOperationTwo, R.drawable.m_solid_r_5_tongguoo)

                            // Reject goes to refuseOrder and agree goes to approvalOrder. These
                            // listeners replace whatever the recycled buttons held before.
                            holder.getView<TextView>(R.id.tvOperationOne).setOnClickListener { operationListener?.refuseOrder(item) }
                            holder.getView<TextView>(R.id.tvOperationTwo).setOnClickListener { operationListener?.approvalOrder(item) }
                        } else {
                            holder.setGone(R.id.tvOperationOne, true)
                            holder.setGone(R.id.tvOperationTwo, true)
                        }
                    }

                    "01" -> {
                        // "01" is waiting to be claimed. The sender sees terminate and append;
                        // everyone else sees claim and reassign, subject to the rules below.
                        holder.setText(R.id.tvInsNode, "待领取")
                            .setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_dailingqu))
                        holder.setText(R.id.tvInsWho, "执行人：${item.insNowUserName}")
                        // 操作按钮
                        if (item.sendId == curUserID) { // 我发的,  可以终止或追加

                            holder.setText(R.id.tvOperationOne, "终止")
                            holder.setText(R.id.tvOperationTwo, "追加")

                            holder.setGone(R.id.tvOperationOne, false)
                            holder.setGone(R.id.tvOperationTwo, false)

                            holder.setBackgroundResource(R.id.tvOperationOne, R.drawable.m_solid_r_5_zhongzhi)
                            holder.setBackgroundResource(R.id.tvOperationTwo, R.drawable.m_solid_r_5_zhuijia)

                            // For the sender, the first button goes to onTerminateOrder and the
                            // second to onAppendOrder.
                            holder.getView<TextView>(R.id.tvOperationOne).setOnClickListener { operationListener?.onTerminateOrder(item) }
                            holder.getView<TextView>(R.id.tvOperationTwo).setOnClickListener { operationListener?.onAppendOrder(item) }

                        } else {//其他人，可领取或者转派
                            holder.setText(R.id.tvOperationOne, "领取")
                            holder.setText(R.id.tvOperationTwo, "转派")

                            holder.setBackgroundResource(R.id.tvOperationOne, R.drawable.m_solid_r_5_lingqu)
                            holder.setBackgroundResource(R.id.tvOperationTwo, R.drawable.m_solid_r_5_zhuanpai)

                            // Claim and reassign show when nobody holds the order yet, meaning
                            // insNowUserId is empty, or when the current user holds it; for anyone
                            // else both buttons are gone.
                            when {
                                StringUtils.isEmpty(item.insNowUserId) -> {//没有执行人，显示转派和领取
                                    holder.setGone(R.id.tvOperationOne, false)
                                    holder.setGone(R.id.tvOperationTwo, false)
                                }

                                curUserID == item.insNowUserId -> {// 我是执行人显示转派和领取
                                    holder.setGone(R.id.tvOperationOne, false)
                                    holder.setGone(R.id.tvOperationTwo, false)
                                }

                                else -> {
                                    holder.setGone(R.id.tvOperationOne, true)
                                    holder.setGone(R.id.tvOperationTwo, true)
                                }
                            }

                            // Listeners are set even when the buttons were just hidden, so showing
                            // them again needs only a visibility change.
                            holder.getView<TextView>(R.id.tvOperationOne).setOnClickListener { operationListener?.onReceiveOrder(item) }
                            holder.getView<TextView>(R.id.tvOperationTwo).setOnClickListener { operationListener?.onTransferOrder(item) }
                        }
                    }

                    "10" -> {
                        // "10" is in progress. The creator, matched on managerId, is checked first
                        // and gets terminate and append; otherwise the current holder gets
                        // reassign and complete; everyone else gets no buttons.
                        holder.setText(R.id.tvInsNode, "执行中")
                            .setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_zhixingzhong))
                        holder.setText(R.id.tvInsWho, "执行人：${item.insNowUserName}")
                        // 操作按钮
                        if (item.managerId == curUserID) { // 我是指令的创建者, 可以终止和追加
                            // Because managerId is checked first, a creator who also holds the
                            // order sees terminate and append, not reassign and complete.
                            holder.setText(R.id.tvOperationOne, "终止")
                            holder.setGone(R.id.tvOperationOne, false)
                            holder.setBackgroundResource(R.id.tvOperationOne, R.drawable.m_solid_r_5_zhongzhi)

                            holder.setBackgroundResource(R.id.tvOperationTwo, R.drawable.m_solid_r_5_zhuijia)
                            holder.setText(R.id.tvOperationTwo, "追加")
                            holder.setGone(R.id.tvOperationTwo, false)

                            holder.getView<TextView>(R.id.tvOperationOne).setOnClickListener { operationListener?.onTerminateOrder(item) }
                            holder.getView<TextView>(R.id.tvOperationTwo).setOnClickListener { operationListener?.onAppendOrder(item) }
                        } else if (curUserID == item.insNowUserId) {
                            // 我是执行人, 可以转派，完成、
                            holder.setGone(R.id.tvOperationOne, false)
                            // For the holder, reassign goes to onTransferOrder and complete goes
                            // to onCompleteOrder.
                            holder.setGone(R.id.tvOperationTwo, false)

                            holder.setBackgroundResource(R.id.tvOperationOne, R.drawable.m_solid_r_5_zhuanpai)
                            holder.setBackgroundResource(R.id.tvOperationTwo, R.drawable.m_solid_r_5_wancheng)

                            holder.setText(R.id.tvOperationOne, "转派")
                            holder.setText(R.id.tvOperationTwo, "完成")

                            holder.getView<TextView>(R.id.tvOperationOne).setOnClickListener { operationListener?.onTransferOrder(item) }
                            holder.getView<TextView>(R.id.tvOperationTwo).setOnClickListener { operationListener?.onCompleteOrder(item) }
                        } else {
                            holder.setGone(R.id.tvOperationOne, true)
                            holder.setGone(R.id.tvOperationTwo, true)
                        }
                    }

                    "11" -> {
                        // "11" is waiting for acceptance. The finisher's name is looked up from
                        // finishId, and only the creator (managerId) gets the reject and pass
                        // buttons.
                        holder.setText(R.id.tvInsNode, "待验收")
                            .setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_daiyanshou))
                        if (!StringUtils.isEmpty(item.finishId)) {
                            holder.setText(R.id.tvInsWho, "完成人：${MonitorChatConstants.getUserNameFromGroup(item.finishId)}")
                        }

                        // 操作按钮
                        if (curUserID == item.managerId) {//我是指令的创建者,可以验收或者驳回
                            holder.setText(R.id.tvOperationOne, "驳回")
                            holder.setText(R.id.tvOperationTwo, "通过")

                            holder.setGone(R.id.tvOperationOne, false)
                            holder.setGone(R.id.tvOperationTwo, false)

                            holder.setBackgroundResource(R.id.tvOperationOne, R.drawable.m_solid_r_5_bohui)
                            holder.setBackgroundResource(R.id.tvOperationTwo, R.drawable.m_solid_r_5_tongguoo)

                            // Reject goes to failOrder and pass goes to acceptanceOrder.
                            holder.getView<TextView>(R.id.tvOperationOne).setOnClickListener { operationListener?.failOrder(item) }
                            holder.getView<TextView>(R.id.tvOperationTwo).setOnClickListener { operationListener?.acceptanceOrder(item) }
                        } else {
                            holder.setGone(R.id.tvOperationOne, true)
                            holder.setGone(R.id.tvOperationTwo, true)
                        }
                    }

                    "30" -> {
                        // "30", "31", "32" and "33" are end states: each shows a label and a
                        // person line, and hides both buttons. In "30" the person is looked up
                        // from managerId.
                        holder.setText(R.id.tvInsNode, "驳回结束")
                            .setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_bohuijieshu))
                        if (!StringUtils.isEmpty(item.managerId)) {
                            holder.setText(R.id.tvInsWho, "结束人：" + MonitorChatConstants.getUserNameFromGroup(item.managerId))
                        }

                        holder.setGone(R.id.tvOperationOne, true)
                        holder.setGone(R.id.tvOperationTwo, true)
                    }

                    "31" -> {
                        // "31" uses managerName directly and clears the person line when it is
                        // empty, so no name is left over from a recycled row.
                        holder.setText(R.id.tvInsNode, "终止结束")
                            .setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_zhongzhijieshu))
                        if (!StringUtils.isEmpty(item.managerName)) {
                            holder.setText(R.id.tvInsWho, "终止人：" + item.managerName)
                        } else {
                            holder.setText(R.id.tvInsWho, "")
                        }

                        holder.setGone(R.id.tvOperationOne, true)
                        holder.setGone(R.id.tvOperationTwo, true)
                    }

                    "32" -> {
                        // "32" names the finisher through the group lookup on finishId.
                        holder.setText(R.id.tvInsNode, "正常结束")
                            .setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_zhengchangjieshu))
                        if (!StringUtils.isEmpty(item.finishId)) {
                            holder.setText(R.id.tvInsWho, "完成人：" + MonitorChatConstants.getUserNameFromGroup(item.finishId))
                        }
                        holder.setGone(R.id.tvOperationOne, true)
                        holder.setGone(R.id.tvOperationTwo, true)
                    }

                    "33" -> {
                        // "33" fills the person line from managerName, with the same clearing rule
                        // as "31".
                        holder.setText(R.id.tvInsNode, "超期结束")
                            .setTextColor(R.id.tvInsNode, ColorUtils.getColor(R.color.color_zhongzhijieshu))
                        if (!StringUtils.isEmpty(item.managerName)) {
                            holder.setText(R.id.tvInsWho, "终止人：" + item.managerName)
                        } else {
                            holder.setText(R.id.tvInsWho, "")
                        }
                        holder.setGone(R.id.tvOperationOne, true)
                        holder.setGone(R.id.tvOperationTwo, true)
                    }
                }
            }

            7 -> {
                // refObj is a JSON copy of the quoted message. It is parsed on every bind; an
                // empty string or a failed parse hides the quote line.
                if (!StringUtils.isEmpty(item.refObj)) {
                    val refBean = GsonUtils.fromJson<MessageBean>(item.refObj, MessageBean::class.java)
                    // 没有clientMsgId的引用按指令展示
                    if (refBean != null) {
                        // A quote without a clientMsgId is treated as an instruction: it becomes
                        // code 5, takes its business id from insOrderId and its text from insText,
                        // so the preview and the tap below take the instruction path.
                        if (StringUtils.isEmpty(refBean.clientMsgId)) {
                            refBean.packageType = 5
                            refBean.msgBusinessId = refBean.insOrderId
                            refBean.msgInfo = refBean.insText
                        }

                        // Each quoted code shows exactly one of three blocks (text line, image or
                        // video) and hides the other two. Other codes change none of the three.
                        when (refBean.packageType) {
                            2 -> {
                                holder.setGone(R.id.tvRefText, true)
                                holder.setGone(R.id.llRefImage, false)
                                // The sender name takes a full-width colon because the picture
                                // follows it rather than text.
                                holder.setText(R.id.tvRefImageSendName, "${refBean.sendName}：") // 发送人名称
                                GlideManager.loadRoundWithHeader(
                                    context,
                                    refBean.preUrl,
                                    3,
                                    holder.getView<ImageView>(R.id.ivRefImage),
                                    HEADER_KEY, bearerFor(refBean.preUrl, token)
                                )
                                holder.setGone(R.id.llRefVideo, true)
                            }

                            1 -> {
                                holder.setGone(R.id.tvRefText, false)
                                // Quoted text follows the same sendDevice rule as the main bubble:
                                // "app" text is shown raw, other text is HTML-decoded.
                                holder.getView<TextView>(R.id.tvRefText).text=
                                    if(refBean.sendDevice=="app")
                                        "${refBean.sendName}:${refBean.msgInfo}"
                                    else
                                        "${refBean.sendName}："+EncodeUtils.htmlDecode(refBean.msgInfo)
                                holder.setGone(R.id.llRefImage, true)
                                holder.setGone(R.id.llRefVideo, true)
                            }

                            3 -> {
                                holder.setGone(R.id.tvRefText, false)
                                // Quoted files and instructions are shown as text, with a
                                // bracketed tag in front of the name or instruction text.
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

                            4 -> {
                                holder.setGone(R.id.tvRefText, true)
                                holder.setGone(R.id.llRefImage, true)
                                holder.setGone(R.id.llRefVideo, false)
                                holder.setText(R.id.tvRefVideoSendName, "${refBean.sendName}：") // 发送人名称

                                // The quoted video preview uses bearerFor on the quoted preUrl,
                                // just as the main video row does.
                                GlideManager.loadRoundWithHeader(
                                    context,
                                    refBean.preUrl,
                                    3,
                                    holder.getView<ImageView>(R.id.ivRefVideo),
                                    HEADER_KEY, bearerFor(refBean.preUrl, token)
                                )
                            }

                            7 -> {//[引用]
                                holder.setGone(R.id.tvRefText, false)
                                holder.setText(R.id.tvRefText, "${refBean.sendName}:${refBean.msgInfo}")
                                holder.setGone(R.id.llRefImage, true)
                                holder.setGone(R.id.llRefVideo, true)
                            }

                            8 -> {//[讨论]
                                holder.setGone(R.id.tvRefText, false)
                                holder.setText(R.id.tvRefText, "${refBean.sendName}:${refBean.msgInfo}")
                                holder.setGone(R.id.llRefImage, true)
                                holder.setGone(R.id.llRefVideo, true)
                            }

                        }

                        // Tapping the quote line opens by the quoted code: text-like codes 1, 7
                        // and 8 go to showTextDetails, 3 to toFileDetails, 5 to toOrderDetails.
                        // Other codes do nothing.
                        holder.getView<TextView>(R.id.tvRefText).setOnClickListener {
                            when (refBean.packageType) {
                                1 -> operationListener?.showTextDetails(refBean)

                                3 -> operationListener?.toFileDetails(refBean)

                                5 -> operationListener?.toOrderDetails(refBean)

                                7 -> operationListener?.showTextDetails(refBean)

                                8 -> operationListener?.showTextDetails(refBean)
                            }
                        }

                        // Each block's tap is guarded by the quoted code, so a block still showing
                        // from a recycled row cannot open the wrong kind of detail.
                        holder.getView<LinearLayout>(R.id.llRefImage).setOnClickListener {
                            if (refBean.packageType == 2) {
                                // Passes the quote's own ImageView so the image viewer can start
                                // from that thumbnail.
                                operationListener?.showSingleImageDetails(refBean, holder.getView<ImageView>(R.id.ivRefImage))
                            }
                        }

                        holder.getView<LinearLayout>(R.id.llRefVideo).setOnClickListener {
                            if (refBean.packageType == 4) {
                                operationListener?.showVideoDetails(refBean)
                            }
                        }

                    } else {
                        // A parse that returns null hides only the quote line; the image and video
                        // blocks are left as they were.
                        holder.setGone(R.id.tvRefText, true)
                    }
                } else {
                    holder.setGone(R.id.tvRefText, true)
                }

                // The reply's own text and bubble colors follow the same rules as a plain text
                // message.
                val tvMessageText = holder.getView<TextView>(R.id.tvMessageText)
                if(item.sendDevice=="app"){
                    tvMessageText.text = item.msgInfo
                }else{
                    tvMessageText.text = EncodeUtils.htmlDecode(item.msgInfo)
                }
                setOnAttachOperationListener(tvMessageText, item)


                if (isMine) {
                    holder.setBackgroundResource(R.id.tvMessageText, R.drawable.bac_solid_blue_r_5_r_b)
                    holder.setTextColor(R.id.tvMessageText, ColorUtils.getColor(R.color.color_white))
                } else {
                    holder.setBackgroundResource(R.id.tvMessageText, R.drawable.bac_solid_white_r_5_l_b)
                    holder.setTextColor(R.id.tvMessageText, ColorUtils.getColor(R.color.color_333333))
                }
            }

            8 -> {

                // Code 8 shows its own text with the text-message colors, plus a line previewing
                // the message it was created from.
                val tvMessageText = holder.getView<TextView>(R.id.tvMessageText)
                if(item.sendDevice=="app"){
                    tvMessageText.text = item.msgInfo
                }else{
                    tvMessageText.text = EncodeUtils.htmlDecode(item.msgInfo)
                }
                setOnAttachOperationListener(tvMessageText, item)


                if (isMine) {
                    holder.setBackgroundResource(R.id.tvMessageText, R.drawable.bac_solid_blue_r_5_r_b)
                    holder.setTextColor(R.id.tvMessageText, ColorUtils.getColor(R.color.color_white))
                } else {
                    holder.setBackgroundResource(R.id.tvMessageText, R.drawable.bac_solid_white_r_5_l_b)
                    holder.setTextColor(R.id.tvMessageText, ColorUtils.getColor(R.color.color_333333))
                }

                // refObj is parsed as it is for quotes; the preview shows the original sender and
                // its text, HTML-decoded unless sendDevice is "app".
                if (!StringUtils.isEmpty(item.refObj)) {
                    val refBean = GsonUtils.fromJson<MessageBean>(item.refObj, MessageBean::class.java)

                    if (refBean != null) {
                        holder.setGone(R.id.tvRecoverText, false)
                        holder.getView<TextView>(R.id.tvRecoverText).text=
                            if(refBean.sendDevice=="app")
                                "${refBean.sendName}：${refBean.msgInfo}"
                            else
                                "${refBean.sendName}：${EncodeUtils.htmlDecode(refBean.msgInfo)}"

                        // A tap passes the discussion message itself, not the parsed original, to
                        // toRecoverList.
                        holder.getView<TextView>(R.id.tvRecoverText).setOnClickListener {
                            operationListener?.toRecoverList(item)
                        }
                    } else {
                        holder.setGone(R.id.tvRecoverText, true)
                    }
                } else {
                    holder.setGone(R.id.tvRecoverText, true)
                }
                // The preview block follows the bubble's side: END for own messages, START for
                // others.
                val llRecover = holder.getView<LinearLayout>(R.id.llRecover)
                if (isMine) {
                    llRecover.gravity = Gravity.END
                } else {
                    llRecover.gravity = Gravity.START
                }
            }

            //下面是系统提示信息展示
            9902,
            77,
            9904,
            9905,
            9906,
            9907,
            9908,
            9909,
            9910 -> {
                // Tip codes show only msgInfo, centered in the tip layout, and get no header,
                // avatar or menu.
                holder.setText(R.id.tvMessageTip, item.msgInfo)
            }

            9903 -> {//撤回
                // For a withdrawn message, msgInfo holds the notice text and revocation_msg_type
                // holds the code of the withdrawn message.
                holder.setText(R.id.tvMessageTip, item.msgInfo)

                when (item.revocation_msg_type) {
                    1 -> {

                        // Withdrawn text, quote and discussion messages (codes 1, 7 and 8) show
                        // the re-edit button only to their own sender. Codes 2 and 4 always hide
                        // it but still get the listener; any other code only hides it.
                        holder.setGone(R.id.tvReedit, item.sendId != curUserID)

                        holder.getView<TextView>(R.id.tvReedit).setOnClickListener { operationListener?.revocationReeditMessage(item) }
                    }

                    4 -> {

                        holder.setGone(R.id.tvReedit, true)

                        holder.getView<TextView>(R.id.tvReedit).setOnClickListener { operationListener?.revocationReeditMessage(item) }
                    }

                    8 -> {

                        holder.setGone(R.id.tvReedit, item.sendId != curUserID)

                        holder.getView<TextView>(R.id.tvReedit).setOnClickListener { operationListener?.revocationReeditMessage(item) }
                    }

                    7 -> {

                        holder.setGone(R.id.tvReedit, item.sendId != curUserID)

                        holder.getView<TextView>(R.id.tvReedit).setOnClickListener { operationListener?.revocationReeditMessage(item) }
                    }

                    2 -> {

                        holder.setGone(R.id.tvReedit, true)

                        holder.getView<TextView>(R.id.tvReedit).setOnClickListener { operationListener?.revocationReeditMessage(item) }
                    }

                    else -> {
                        holder.setGone(R.id.tvReedit, true)
                    }
                }


            }
        }
    }

    /**
     * Partial bind. Only the first payload is checked, and only UPDATE_PROGRESS_BAR does anything;
     * with no payloads it returns at once.
     */
    override fun convert(holder: BaseViewHolder, item: MessageBean, payloads: List<Any>) {
        if (payloads.isEmpty()) return
        if (payloads[0] == UPDATE_PROGRESS_BAR) {
            // Same status rule as the full bind: the spinner shows only while status is 0.
            holder.setGone(R.id.loadingPB, item.status != 0)
        }
    }

    /**
     * Everything the rows can ask the host to do goes through this one interface, always passing
     * the message, and sometimes the ImageView or list position a viewer needs.
     */
    interface OnClickMessageOperationListener {
        fun onClickHeadImage(bean: MessageBean)
        fun onLongClickHeadImage(bean: MessageBean)
        fun moreOperation(bean: MessageBean)
        fun onReceiveOrder(bean: MessageBean)
        fun onTransferOrder(bean: MessageBean)
        fun onCompleteOrder(bean: MessageBean)
        fun onTerminateOrder(bean: MessageBean)
        fun onAppendOrder(bean: MessageBean)
        fun failOrder(bean: MessageBean)
        fun acceptanceOrder(bean: MessageBean)
        fun approvalOrder(bean: MessageBean)
        fun refuseOrder(bean: MessageBean)
        fun annotationOrder(bean: MessageBean)
        fun singleClickText(bean: MessageBean)
        fun showTextDetails(bean: MessageBean)
        fun showVideoDetails(bean: MessageBean)
        fun showSingleImageDetails(bean: MessageBean, iv: ImageView)
        fun showMulImageDetails(bean: MessageBean, iv: ImageView, position: Int)
        fun toFileDetails(bean: MessageBean)
        fun toOrderDetails(bean: MessageBean)
        fun onRecoverMessage(bean: MessageBean)
        fun onRefMessage(bean: MessageBean)
        fun onFanYiMessage(bean: MessageBean)
        fun onTransMessage(bean: MessageBean)
        fun onDeleteMessage(bean: MessageBean)
        fun onWithdrawMessage(bean: MessageBean)
        fun onDownloadFile(bean: MessageBean)
        fun toRecoverList(bean: MessageBean)
        fun revocationReeditMessage(bean: MessageBean)
        fun onStationSearch(bean: MessageBean)
        fun onWellSearch(bean: MessageBean)
    }

    /**
     * Only one listener is kept; setting another replaces the first for every row, including rows
     * already bound, since their closures read the field when tapped.
     */
    fun setOnClickMessageOperationListener(l: OnClickMessageOperationListener) {
        this.operationListener = l
    }

    /**
     * @param view 气泡视图
     * @param bean 实体类
     */
    private fun setOnAttachOperationListener(view: View, bean: MessageBean, pos: Int = 0) {
        val list = ArrayList<String>()//弹框数据
        // Quote comes first for every code, and delete is added for every code, after withdraw and
        // download.
        list.add("引用")
        if (bean.packageType == 1
            || bean.packageType == 7
            || bean.packageType == 8
        ) {
            list.add("讨论")
        }
        if (bean.packageType == 1
            || bean.packageType == 7
            || bean.packageType == 8
        ) {
            list.add("复制")
        }
        if (bean.packageType == 1
            || bean.packageType == 2
            || bean.packageType == 4
            || bean.packageType == 3
            || bean.packageType == 8
            || bean.packageType == 7
        ) {
            list.add("转发")
        }
        // Withdraw is offered only when the message's sendId equals the current user's id.
        if (bean.sendId == curUserID) {
            list.add("撤回")
        }
        if (bean.packageType == 3) {
            list.add("下载")
        }
        list.add("删除")
        if (bean.packageType == 1
            || bean.packageType == 7
            || bean.packageType == 8
        ) {
            list.add("翻译")
        }

        // The labels must match the strings checked in showBubbleAttachPop exactly; a label
        // missing there would show in the menu but do nothing.
        when (bean.packageType) {

            1,
            7,
            8 -> {
                // Text-like codes use ClickHandler on touch, so one view can react to single,
                // double and long presses. A single tap reaches singleClickText only for code 1; a
                // double tap opens showTextDetails for codes 1, 7 and 8.
                view.setOnTouchListener(
                    ClickHandler(
                        view,
                        object : ClickHandler.ClickListener() {
                            override fun onSingleClick(view: View) {
                                if (bean.packageType == 1) {
                                    operationListener?.singleClickText(bean)
                                }
                            }

                            override fun onDoubleClick(view: View) {
                                when (bean.packageType) {
                                    1 -> operationListener?.showTextDetails(bean)
                                    7 ->
                                        operationListener?.showTextDetails(bean)
                                    8 ->
                                        operationListener?.showTextDetails(bean)
                                }
                            }

                            override fun onLongClick(view: View) {
                                showBubbleAttachPop(view, list, bean)
                            }
                        }
                    )
                )
            }

            2     -> {
                // The cast holds because code 2 is only ever wired with ivMessageImage; pos is the
                // holder position passed in from convert.
                view.setOnClickListener { operationListener?.showMulImageDetails(bean, view as ImageView, pos) }
                view.setOnLongClickListener {
                    showBubbleAttachPop(view, list, bean)
                    true
                }
            }

            4 -> {
                // Videos, files and instructions use ordinary click and long-click listeners. The
                // tap opens the matching detail, and the long press shows the menu and returns
                // true to consume it.
                view.setOnClickListener { operationListener?.showVideoDetails(bean) }
                view.setOnLongClickListener {
                    showBubbleAttachPop(view, list, bean)
                    true
                }
            }

            3  -> {
                view.setOnClickListener { operationListener?.toFileDetails(bean) }
                view.setOnLongClickListener {
                    showBubbleAttachPop(view, list, bean)
                    true
                }
            }

            5   -> {
                view.setOnClickListener { operationListener?.toOrderDetails(bean) }
                view.setOnLongClickListener {
                    showBubbleAttachPop(view, list, bean)
                    true
                }
            }

            6 -> {
                // Code 6 gets a tap that does nothing and a long press that is consumed without
                // showing the menu.
                view.setOnClickListener {  }
                view.setOnLongClickListener {
                    true
                }
            }
        }
    }

    /**
     * Shows the bubble popup anchored on the pressed view and turns the chosen label into a
     * callback. Copy is the only choice handled here; all others go to the listener.
     */
    private fun showBubbleAttachPop(view: View, arrList: ArrayList<String>, bean: MessageBean) {
        CustomBubbleAttachPopup(context, arrList, object : BubbleOperationCallback() {
            override fun onClickItem(bubbleItem: BubbleClickItem) {
                when (bubbleItem.operationName) {
                    "引用" -> {
                        operationListener?.onRefMessage(bean)
                    }

                    "讨论" -> {
                        // The discuss choice goes to onRecoverMessage, the same callback family as
                        // code 8 discussion rows.
                        operationListener?.onRecoverMessage(bean)
                    }

                    "复制" -> {
                        // Copies msgInfo as stored. For non-app text this is the undecoded string,
                        // not the decoded text shown in the bubble. A success toast follows.
                        ClipboardUtils.copyText(bean.msgInfo)
                        "复制成功".toastSuccessMiddle()
                    }

                    "转发" -> {
                        operationListener?.onTransMessage(bean)
                    }

                    "删除" -> {
                        operationListener?.onDeleteMessage(bean)
                    }

                    "撤回" -> {
                        operationListener?.onWithdrawMessage(bean)
                    }

                    "下载" -> {
                        operationListener?.onDownloadFile(bean)
                    }

                    "翻译" -> {
                        // Translate goes to onFanYiMessage; the host is expected to fill fanYiText
                        // and set isShowFanYiText, which convert then shows.
                        operationListener?.onFanYiMessage(bean)
                    }
                }
            }
        }).showPopView(view)
    }

}
