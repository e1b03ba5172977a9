/*
 * Builds the chat input bar as a compound view. init inflates the layout, caches its child views
 * and routes their clicks, text changes and focus to this class, plus a grid of operation icons. A
 * host sets an OnOperationListener and passes chat context through setChatType, setStationName,
 * setWellName and setChatBlockId, and user actions come back as callbacks on that listener.
 * Quoting (onRefMessage) and re-editing (onRecoverMessage) each show a banner and store the chosen
 * message, and setting one clears the other. Typing "@" opens a member picker that collects user
 * IDs in oproAtIDStr, and the send click filters those IDs against the text before calling onSend.
 */
package com.dordalin.module_monitor.chat

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ChatOperationAdapter
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.widget.CommonMemberChoosePop
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_base.widget.rv.DividerGridItemDecoration
import com.drarerix.lib_utils.util.EncodeUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.KeyboardUtils
import com.drarerix.lib_utils.util.SizeUtils
import com.drarerix.lib_utils.util.StringUtils

/**
 * The view is its own click, text and focus listener, so one instance handles events from several
 * child views and tells them apart by view id.
 */
class MessageInput : RelativeLayout, View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
    /**
     * Every view field is assigned in init from the inflated layout, and the safe calls below only
     * skip work when an id is missing from that layout.
     */
    private var sendTextView: TextView? = null
    private var ivAudioOrKeyboard: ImageView? = null
    private var audioButton: Button? = null
    private var llSwitch: LinearLayout? = null
    private var llRef: LinearLayout? = null
    private var llRecover: LinearLayout? = null
    private var tvSwitchStation: TextView? = null
    private var tvSwitchWell: TextView? = null
    private var tvRefContent: TextView? = null
    private var tvRecoverContent: TextView? = null
    /**
     * Public so hosts can read or change the text directly; setInputText and appendInputText also
     * go through it.
     */
    var inputEditText: EditText? = null
    private var ivChatOperation: ImageView? = null
    private var ivLoc: ImageView? = null
    private var ivRefClear: ImageView? = null
    private var ivRecoverClear: ImageView? = null
    /**
     * Public grid of operation icons: the ivChatOperation click shows it, and gaining focus on the
     * input or clicking the input hides it.
     */
    var operationRecycler: RecyclerView? = null
    private var onOperationListener: OnOperationListener? = null
    /**
     * Set only by setChatType; the value "0" turns off the "@" member picker.
     */
    private var chatType: String? = null
    private var chatBlockId: String? = null

    /**
     * Comma-separated user IDs picked in the member popup, or "ALL"; empty means no mentions.
     * Picking 12 and later 34 gives "12,34". Only setOproAtIDStrBeEmpty empties it, because
     * sending leaves it untouched.
     */
    private var oproAtIDStr: String = ""
    /**
     * onRefMessage and onRecoverMessage each null out the other bean, so at most one of these two
     * is set after either call; both are handed to onSend.
     */
    private var refMessageBean: MessageBean? = null
    private var recoverMessageBean: MessageBean? = null



    /**
     * Every constructor ends in init(context), so the child views and listeners exist once any
     * constructor returns.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * Replaces the whole text; a null argument is turned into an empty string before the call.
     */
    fun setInputText(text: String?) {
        inputEditText?.setTextString(text ?: "")
    }


    /**
     * Appends at the end of the text, not at the cursor; null appends nothing.
     */
    fun appendInputText(text: String?) {
        (inputEditText?.append(text ?: ""))
    }


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet) {
        init(context)
    }

    /**
     * 设置输入框聚焦，打开键盘
     */
    fun onRequestFocusAndShowSoft() {
        // The keyboard is only shown when it is not already visible, and only if ActivityManager
        // reports a top activity.
        val topActivity = ActivityManager.getInstance().topActivity
        if (topActivity != null && !KeyboardUtils.isSoftInputVisible(topActivity)) {
            KeyboardUtils.showSoftInput(topActivity)
        }
        // Requesting focus fires onFocusChange, which hides the operation grid, so the keyboard
        // and the grid are not both shown.
        findViewById<EditText?>(R.id.etInputMessage)?.isFocusable = true
        findViewById<EditText?>(R.id.etInputMessage)?.requestFocus()
    }

    /**
     * Shows the quote banner as "sender：content" and stores the bean for onSend. Types 1, 7 and 8
     * show msgInfo, HTML-decoded when sendDevice is not "app". Types 3 and 5 show a bracketed
     * label followed by msgInfo, and 2 and 4 show only a label. Any other type leaves the banner
     * text as it was, though the bean is still stored.
     */
    fun onRefMessage(bean: MessageBean) {
        onRequestFocusAndShowSoft()
        llRef?.visibility = VISIBLE
        llRecover?.visibility = GONE
        refMessageBean = bean
        recoverMessageBean = null
        when (bean.packageType) {
            1 -> {
                if (bean.sendDevice == "app") {
                    tvRefContent?.text = bean.sendName + "：" + bean.msgInfo
                } else {
                    tvRefContent?.text = bean.sendName + "：" + EncodeUtils.htmlDecode(bean.msgInfo)
                }
            }
            3 -> {
                tvRefContent?.text = bean.sendName + "：" + "[文件]" + bean.msgInfo
            }
            2 -> {
                tvRefContent?.text = bean.sendName + "：" + "[图片]"
            }
            4 -> {
                tvRefContent?.text = bean.sendName + "：" + "[视频]"
            }
            5 -> {
                tvRefContent?.text = bean.sendName + "：" + "[指令]" + bean.msgInfo
            }
            7 -> {
                if (bean.sendDevice == "app") {
                    tvRefContent?.text = bean.sendName + "：" + bean.msgInfo
                } else {
                    tvRefContent?.text = bean.sendName + "：" + EncodeUtils.htmlDecode(bean.msgInfo)
                }
            }
            8 -> {
                if (bean.sendDevice == "app") {
                    tvRefContent?.text = bean.sendName + "：" + bean.msgInfo
                } else {
                    tvRefContent?.text = bean.sendName + "：" + EncodeUtils.htmlDecode(bean.msgInfo)
                }
            }
            9903 -> {
                // revoked message: the original message is carried as JSON in refObj
                if (bean.revocation_msg_type == 7) {
                    // The inner message parsed from refObj replaces the wrapper in refMessageBean,
                    // so onSend receives it. For other revocation_msg_type values the wrapper bean
                    // stays stored and the banner text is not updated.
                    val revocationMessage = GsonUtils.fromJson(bean.refObj, MessageBean::class.java)
                    revocationMessage?.let {
                        when(it.packageType) {
                            1 -> {
                                if (it.sendDevice == "app") {
                                    tvRefContent?.text = it.sendName + "：" + it.msgInfo
                                } else {
                                    tvRefContent?.text = it.sendName + "：" + EncodeUtils.htmlDecode(it.msgInfo)
                                }
                            }
                            2 -> {
                                tvRefContent?.text = it.sendName + "：" + "[图片]"
                            }
                            4 -> {
                                tvRefContent?.text = it.sendName + "：" + "[视频]"
                            }
                            5 -> {
                                tvRefContent?.text = it.sendName + "：" + "[指令]" + it.msgInfo
                            }
                            7 -> {
                                if (it.sendDevice == "app") {
                                    tvRefContent?.text = it.sendName + "：" + it.msgInfo
                                } else {
                                    tvRefContent?.text = it.sendName + "：" + EncodeUtils.htmlDecode(it.msgInfo)
                                }
                            }
                        }
                    }
                    refMessageBean = revocationMessage
                }
            }
        }
    }

    /**
     * Mirror of onRefMessage for the re-edit banner, but only types 1, 7 and 8 and the 9903
     * wrapper are handled. In each case the text is shown, HTML-decoded unless sendDevice is
     * "app".
     */
    fun onRecoverMessage(bean: MessageBean) {
        onRequestFocusAndShowSoft()
        llRef?.visibility = GONE
        llRecover?.visibility = VISIBLE
        refMessageBean = null
        recoverMessageBean = bean
        when (bean.packageType) {
            1 -> {
                if (bean.sendDevice == "app") {
                    tvRecoverContent?.text = bean.sendName + "：" + bean.msgInfo
                } else {
                    tvRecoverContent?.text = bean.sendName + "：" + EncodeUtils.htmlDecode(bean.msgInfo)
                }
            }
            7 -> {
                if (bean.sendDevice == "app") {
                    tvRecoverContent?.text = bean.sendName + "：" + bean.msgInfo
                } else {
                    tvRecoverContent?.text = bean.sendName + "：" + EncodeUtils.htmlDecode(bean.msgInfo)
                }
            }
            8 -> {
                if (bean.sendDevice == "app") {
                    tvRecoverContent?.text = bean.sendName + "：" + bean.msgInfo
                } else {
                    tvRecoverContent?.text = bean.sendName + "：" + EncodeUtils.htmlDecode(bean.msgInfo)
                }
            }
            9903 -> {
                if (bean.revocation_msg_type == 8) {
                    // Only a wrapper with revocation_msg_type 8 is unpacked. The inner message is
                    // shown as text whatever its own packageType, and it replaces the wrapper as
                    // recoverMessageBean.
                    val revocationMessage = GsonUtils.fromJson(bean.refObj, MessageBean::class.java)
                    revocationMessage?.let {
                        if (it.sendDevice == "app") {
                            tvRecoverContent?.text = it.sendName + "：" + it.msgInfo
                        } else {
                            tvRecoverContent?.text = it.sendName + "：" + EncodeUtils.htmlDecode(it.msgInfo)
                        }
                    }
                    recoverMessageBean = revocationMessage
                }
            }
        }
    }

    private fun init(context: Context) {
        inflate(context, R.layout.view_message_input, this)
        sendTextView = findViewById(R.id.tvSendMessage)
        ivAudioOrKeyboard = findViewById(R.id.ivAudioOrKeyboard)
        audioButton = findViewById(R.id.audioButton)
        llSwitch = findViewById(R.id.llSwitch)
        llRef = findViewById(R.id.llRef)
        llRecover = findViewById(R.id.llRecover)
        tvSwitchStation = findViewById(R.id.tvSwitchStation)
        tvSwitchWell = findViewById(R.id.tvSwitchWell)
        tvRefContent = findViewById(R.id.tvRefContent)
        tvRecoverContent = findViewById(R.id.tvRecoverContent)
        inputEditText = findViewById(R.id.etInputMessage)
        ivChatOperation = findViewById(R.id.ivChatOperation)
        ivLoc = findViewById(R.id.ivLoc)
        ivRefClear = findViewById(R.id.ivRefClear)
        ivRecoverClear = findViewById(R.id.ivRecoverClear)
        operationRecycler = findViewById(R.id.operationRecycler)
        // All of these views share the single onClick below, which branches on view id.
        sendTextView?.setOnClickListener(this)
        tvSwitchStation?.setOnClickListener(this)
        tvSwitchWell?.setOnClickListener(this)
        ivAudioOrKeyboard?.setOnClickListener(this)
        ivLoc?.setOnClickListener(this)
        ivRefClear?.setOnClickListener(this)
        ivRecoverClear?.setOnClickListener(this)
        ivChatOperation?.setOnClickListener(this)
        // This class's own onTextChanged switches between the send button and the operation icon;
        // the anonymous watcher added further down handles "@".
        inputEditText?.addTextChangedListener(this)
        inputEditText?.onFocusChangeListener = this
        // onFocusChange only fires when focus is gained, so when the input already has focus, this
        // click handler is what hides an open grid.
        inputEditText?.setOnClickListener {
            hideRecyclerView()
        }
        // Four columns with 16dp spacing, so the five icons lay out as one row of four and a
        // second row of one.
        val layoutManager = GridLayoutManager(context, 4)
        operationRecycler?.layoutManager = layoutManager
        operationRecycler?.addItemDecoration(
            DividerGridItemDecoration(context, -1, SizeUtils.dp2px(16f), SizeUtils.dp2px(16f), -1, false)
        )
        // The drawable ids double as action keys: the click handler compares ids, not positions,
        // so reordering this list keeps each icon tied to its callback.
        val data: ArrayList<Int> = ArrayList()
        data.add(R.drawable.ic_func_album)
        data.add(R.drawable.ic_func_pic)
        data.add(R.drawable.ic_func_video)
        data.add(R.drawable.ic_func_file)
        data.add(R.drawable.ic_func_order_xianchang)
        val adapter = ChatOperationAdapter(
            data
        )
        operationRecycler?.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as Int
            if (data == R.drawable.ic_func_album) {
                onOperationListener?.onSendAlbum()
            } else if (data == R.drawable.ic_func_pic) {
                onOperationListener?.onSendPic()
            } else if (data == R.drawable.ic_func_video) {
                onOperationListener?.onSendVideo()
            } else if (data == R.drawable.ic_func_file) {
                onOperationListener?.onSendFile()
            } else if (data == R.drawable.ic_func_order_xianchang) {
                onOperationListener?.onSendOrder()
            } else if (data == R.drawable.ic_func_order_zhineng) {
                onOperationListener?.onSendOrder()
            }
        }
        inputEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // count == 1 means exactly one character was inserted, at index start. Typing "@"
            // after "hi " gives start 3 and s[3] == '@', so the picker opens. Pasting "@x" has
            // count 2 and does nothing.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (chatType == "0") {
                    return
                }
                if (count == 1 && s.toString()[start].toString() == "@") {
                    showOproAtPop()
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }


    /**
     * Joins with a comma unless the string is empty: "" plus "12" gives "12", and "12" plus
     * "34,56" gives "12,34,56".
     */
    fun appendOproAtIDStr(userID: String) {
        oproAtIDStr = if (StringUtils.isEmpty(oproAtIDStr)) {
            userID
        } else {
            oproAtIDStr + "," + userID
        }
    }


    /**
     * The only reset of the mention IDs apart from the "ALL" assignment in the picker; sending
     * does not call it.
     */
    fun setOproAtIDStrBeEmpty() {
        oproAtIDStr = ""
    }

    private fun showOproAtPop() {
        // If the soft keyboard is showing, it is hidden before the popup opens; this requires a
        // top activity to exist.
        if (KeyboardUtils.isSoftInputVisible(ActivityManager.getInstance().topActivity!!)) {
            KeyboardUtils.hideSoftInput(ActivityManager.getInstance().topActivity!!)
        }
        // Only members whose isRemove is "0" are offered. A synthetic entry named "all" is put
        // first; onChooseMember and the send check both match on that name.
        val copyData: ArrayList<MemberBean?> = ArrayList()
        for (item in MonitorChatConstants.membersList) {
            if(item.isRemove == "0")
                copyData.add(item)
        }
        val all = MemberBean()
        all.userName = "all"
        all.nickName = "all"
        copyData.add(0, all)
        CommonMemberChoosePop(context, false, false, ArrayList<MemberBean>().apply {
            val bean = MemberBean()
            bean.userId = UserInfoStore.getUserID()
            add(bean)
        }, copyData as ArrayList<MemberBean>, object : OnChooseCallback() {
            // Individual picks are appended to the IDs gathered earlier. Picking the
            // synthetic "all" entry overrides every other choice.
            override fun onChooseMember(groupMembers: ArrayList<MemberBean>) {
                if (groupMembers.any { it.userName == "all" }) {
                    oproAtIDStr = "ALL"
                } else {
                    // Chosen members 12 and 34 build "12,34," and lose the trailing comma, giving
                    // "12,34". That string is appended to the IDs from earlier picks.
                    val builder = StringBuffer()
                    for (member in groupMembers) {
                        builder.append(member.userId + ",")
                    }
                    if (builder.endsWith(",")) {
                        builder.deleteCharAt(builder.length - 1)
                    }
                    if (builder.isNotEmpty()) {
                        appendOproAtIDStr(builder.toString())
                    }
                }
                // The member names are inserted at the cursor: picking Ann and Bob builds "@Ann
                // @Bob ", and the leading "@" is dropped because the user already typed one,
                // giving "Ann @Bob ". A null selection inserts at 0.
                val builder = StringBuffer()
                for (member in groupMembers) {
                    builder.append("@" + member.userName + " ")
                }
                if (builder.startsWith("@")) {
                    builder.deleteCharAt(0)
                }
                inputEditText?.text?.insert(inputEditText?.selectionStart ?: 0, builder.toString())
            }

        }).showPopView()
    }

    /**
     * The switch row is shown only for chatType "1" with groupType "0"; nothing here hides it
     * again.
     */
    fun setChatType(recordBean: MessageRecordBean) {
        chatType = recordBean.chatType
        if (chatType == "1" && recordBean.groupType == "0") {  //群组显示
            llSwitch?.visibility = VISIBLE
        }
    }

    /**
     * The station and well labels sit on the switch row. Clicking them only calls the listener, so
     * new names must come back through these setters.
     */
    fun setStationName(stationName: String?) {
        tvSwitchStation?.text = stationName
    }

    fun setWellName(wellName: String?) {
        tvSwitchWell?.text = wellName
    }

    fun setChatBlockId(chatBlockId: String?) {
        this.chatBlockId = chatBlockId
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    fun setOnClickOperationListener(onOperationListener: OnOperationListener) {
        this.onOperationListener = onOperationListener
    }

    fun hideRecyclerView() {
        if (operationRecycler?.visibility == VISIBLE) {
            operationRecycler?.visibility = GONE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Empty input shows a toast and stops. With no listener the click does nothing.
            // Otherwise onSend is the only effect: the text, oproAtIDStr and both banners stay as
            // they are, so clearing them is up to the listener.
            R.id.tvSendMessage -> {
                val inputContent = inputEditText?.text?.toString() ?: ""
                if (StringUtils.isEmpty(inputContent)) {
                    "请输入要发送的内容".toastTipMiddle(false)
                    return
                }
                when (onOperationListener) {
                    null -> {

                    }
                    else -> {
                        // 发送消息时判断@人的逻辑
                        if (StringUtils.isEmpty(oproAtIDStr)) {
                            onOperationListener?.onSend(inputContent, "", refMessageBean, recoverMessageBean)
                        } else {
                            // "ALL" is sent only while "@all" is still in the text; otherwise each
                            // stored ID is kept only if the user name that getUserNameFromGroup
                            // returns for it still appears in the text.
                            if (oproAtIDStr.contains("ALL") && inputContent.contains("@all")) {
                                onOperationListener?.onSend(
                                    inputContent,
                                    "ALL",
                                    refMessageBean,
                                    recoverMessageBean,
                                )
                            } else {
                                // With oproAtIDStr "12,34" and text "hi Ann", if 12 maps to "Ann"
                                // and 34's name is absent, the builder ends as "12,".
                                val builder = StringBuffer()
                                for (item in oproAtIDStr.split(",")) {
                                    if (inputContent.contains(
                                            MonitorChatConstants.getUserNameFromGroup(
                                                item
                                            )
                                        )
                                    ) {
                                        builder.append(item + ",")
                                    }
                                }
                                if (builder.endsWith(",")) {
                                    builder.deleteCharAt(builder.length - 1)
                                }
                                // If no name survived in the text, the message goes out with no
                                // mentions ("").
                                if (StringUtils.isEmpty(builder)) {
                                    onOperationListener?.onSend(
                                        inputContent,
                                        "",
                                        refMessageBean,
                                        recoverMessageBean,
                                    )
                                } else {
                                    onOperationListener?.onSend(
                                        inputContent,
                                        builder.toString(),
                                        refMessageBean,
                                        recoverMessageBean,
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Opens the icon grid, hides the keyboard and lets the listener react, for example by
            // scrolling.
            R.id.ivChatOperation -> {
                operationRecycler?.visibility = VISIBLE
                KeyboardUtils.hideSoftInput(ivChatOperation!!)
                onOperationListener?.onChatOperationVisible()
            }
            R.id.tvSwitchStation -> {
                onOperationListener?.onClickSwitchStation()
            }
            R.id.tvSwitchWell -> {
                onOperationListener?.onClickSwitchWell()
            }
            // Toggles between typing and the audio button. The icon always shows the mode that the
            // next tap switches to.
            R.id.ivAudioOrKeyboard -> {
                if (findViewById<EditText?>(R.id.etInputMessage)?.visibility != VISIBLE) {
                    findViewById<EditText?>(R.id.etInputMessage)?.visibility = VISIBLE
                    audioButton?.visibility = GONE
                    ivAudioOrKeyboard?.setImageResource(R.drawable.ic_chat_voice)
                } else {
                    findViewById<EditText?>(R.id.etInputMessage)?.visibility = GONE
                    audioButton?.visibility = VISIBLE
                    ivAudioOrKeyboard?.setImageResource(R.drawable.ic_chat_keyboard)
                }
            }
            R.id.ivRefClear -> {
                clearRefState()
            }
            R.id.ivRecoverClear -> {
                clearRecoverState()
            }
            R.id.ivLoc -> {
                onOperationListener?.onLocStation()
            }
        }
    }

    /**
     * Hides the quote banner and drops the stored bean, so later sends carry no quote;
     * clearRecoverState does the same for the re-edit banner.
     */
    fun clearRefState() {
        llRef?.visibility = GONE
        tvRefContent?.text = ""
        refMessageBean = null
    }

    fun clearRecoverState() {
        llRecover?.visibility = GONE
        tvRecoverContent?.text = ""
        recoverMessageBean = null
    }

    /**
     * Trimmed text decides which button shows. "hi" shows send and hides the operation icon, while
     * "  " counts as empty and brings the icon back, so whitespace alone cannot be sent from the
     * button.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (s.trim().isNotEmpty()) {
            sendTextView?.visibility = VISIBLE
            ivChatOperation?.visibility = GONE
        } else {
            sendTextView?.visibility = GONE
            ivChatOperation?.visibility = VISIBLE
        }
    }

    /**
     * Only gaining focus hides the grid; losing focus leaves it as it is.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            operationRecycler?.visibility = GONE
        }
    }

    /**
     * beforeTextChanged and afterTextChanged are no-ops required by TextWatcher.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable) {

    }

    /**
     * The host's side of the bar. onSend gets the raw text, the mention IDs as a comma-separated
     * list, "ALL" or "", and whichever quote or re-edit bean is set. The other methods each match
     * one button or grid icon.
     */
    interface OnOperationListener {
        fun onSend(input: String, oproUserIds: String, refMessageBean: MessageBean?, recoverMessageBean: MessageBean?)
        fun onSendAlbum()
        fun onSendPic()
        fun onSendFile()
        fun onSendVideo()
        fun onSendOrder()
        fun onClickSwitchStation()
        fun onClickSwitchWell()
        fun onChatOperationVisible()
        fun onOproAt()
        fun onLocStation()
    }
}
