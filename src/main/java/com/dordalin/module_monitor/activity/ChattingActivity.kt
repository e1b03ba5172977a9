/*
 * Runs the chat screen for one conversation, single or group: it shows message history, sends and
 * receives messages over a WebSocket, and drives the work-order actions attached to messages.
 * initEvents reads the MessageRecordBean extra, builds the list adapter and the input bar, and
 * starts the view-model requests; observe turns view-model results into list updates, popups and
 * navigation. Outgoing messages are added to the adapter first and then sent as JSON; the server's
 * acknowledgement, handled in dealReceiveMsg, later updates them by clientMsgId. Live socket
 * traffic is observed only after the first history page arrives, and that observer is removed in
 * onDestroy.
 */
package com.dordalin.module_monitor.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.app.OproApp
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.MessageAdapter
import com.dordalin.module_monitor.bean.BindUserInfoBean
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.bean.FanYiBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.chat.ChatConstants
import com.dordalin.module_monitor.chat.MessageBean
import com.dordalin.module_monitor.chat.MessageInput
import com.dordalin.module_monitor.chat.PackagingUtils
import com.dordalin.module_monitor.chat.WebSocketManager
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.vm.ChattingViewModel
import com.dordalin.module_monitor.widget.CommonSingleChoosePop
import com.dordalin.module_monitor.widget.CreateOrderOrApprovalConfirmPop
import com.dordalin.module_monitor.widget.CustomFullScreenPopup
import com.dordalin.module_monitor.widget.DepartCreateOrderOrApprovalConfirmPop
import com.dordalin.module_monitor.widget.RecoverListPop
import com.dordalin.module_monitor.widget.TransAllMemberChoosePop
import com.drarerix.gaode.utils.LocConstants
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_pic.bean.PicSelectorType
import com.drarerix.lib_pic.utils.PicUtils
import com.drarerix.lib_utils.util.ActivityUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.EncodeUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.KeyboardUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.PermissionUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ThreadUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils
import com.drarerix.permission.RxPermissionUtils
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * mViewModel is inherited from BaseVmActivity and typed by viewModelClass; the overridden hooks
 * below receive its results and errors.
 */
class ChattingActivity : BaseVmActivity<ChattingViewModel>() {

    /**
     * Backs the message list. Most methods below search mAdapter.data by clientMsgId to find the
     * row a socket frame or view-model result refers to, so that id must stay unique per row.
     */
    private lateinit var mAdapter: MessageAdapter

    /**
     * Set to true when an operation dialog or popup opens; while it is true the soft-keyboard
     * listener in initEvents does not jump the list to the bottom.
     */
    var isPopShowing = false

    /**
     * The conversation shown here, read from the RECORD_BEAN extra; its chatId, chatType,
     * groupType and unreadCount steer most branches in this class.
     */
    var recordBean: MessageRecordBean? = null

    /**
     * History page index. It starts at 1 and is incremented before every request for an older
     * page, whether that request comes from pull-to-refresh, the unread banner or the unread
     * catch-up loop.
     */
    private var pageNum = 1

    /**
     * True while the unread banner's catch-up keeps loading pages until every unread message is in
     * the list; cleared once the list has been positioned on the first unread message.
     */
    private var isContinue = false

    /**
     * Filled by the chatInfoBean observer. Until it arrives, the order record, group details,
     * station or well search and send-order actions return without doing anything.
     */
    private var chatInfoBean: ChatInfoBean? = null

    /**
     * Lets the history observer attach the socket observer and show the unread banner only on the
     * first history result.
     */
    private var isFirstRegister = true

    /**
     * Read once when the activity is constructed, so later changes in UserInfoStore are not seen
     * through these two fields.
     */
    private val curUserId = UserInfoStore.userID
    private val curUserAvatar = UserInfoStore.avatar

    /**
     * Current station and well selection, passed to every PackagingUtils call so that each
     * outgoing message carries them. They are set from the bound user tag, the location lookup or
     * the switch popups.
     */
    var curStationBean: CommonWellBean? = null
    var curWellBean: CommonWellBean? = null

    /**
     * Checked by smoothScrollToBottom; when it is false, pushed messages are appended without
     * moving the list.
     */
    var isLastItemVisible = true

    /**
     * Message whose order is being transferred. It is set in onTransferOrder before allMembers is
     * requested and is read when the member list arrives, so its managerId can be excluded.
     */
    var curMessageBean: MessageBean? = null

    /**
     * Sets up in a fixed order: the record bean and header, the list and adapter callbacks, the
     * input bar, the touch and keyboard listeners, then the view-model requests and the event-bus
     * subscriptions. Each `?: return` on recordBean below leaves this whole method, skipping every
     * step after it.
     */
    override fun initEvents() {
        recordBean = intent?.getSerializableExtra(RECORD_BEAN) as? MessageRecordBean
        // Published to the shared MonitorConstants so other code can tell which chat is open; it
        // becomes an empty string when no record was passed.
        MonitorConstants.currentChatID = recordBean?.chatId ?: ""
        if ("0" == recordBean?.chatType) {
            findViewById<RelativeLayout>(R.id.rlOrder)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivGroupDetails)?.visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rlOrder)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivGroupDetails)?.visibility = View.VISIBLE
        }
        // Clicks on both header views are routed to onSingleClick.
        setOnClickListener(R.id.rlOrder, R.id.ivGroupDetails)
        findViewById<TextView>(R.id.tvTitle)?.apply {
            text = recordBean?.chatName ?: "聊天名称"
        }
        val messageListView = findViewById<RecyclerView>(R.id.messageListView)
        messageListView?.let { listView ->
            listView.layoutManager = LinearLayoutManager(this@ChattingActivity)
            // The scroll listener receives both the list and this activity.
            listView.addOnScrollListener(MessageListScrollListener(listView, this@ChattingActivity))
            // Starts empty. The historyMessageList observer inserts older pages at index 0, and
            // new messages are appended at the end.
            mAdapter = MessageAdapter(mutableListOf()).apply {
                // Without a record bean the apply block stops here, so the adapter gets neither
                // the record bean nor the operation listener.
                setMessageRecordBean(recordBean ?: return@apply)
                setOnClickMessageOperationListener(object : MessageAdapter.OnClickMessageOperationListener {
                    // onCompleteOrder, toOrderDetails and acceptanceOrder all open order details
                    // with the message's business id and group type, passing an empty last
                    // argument.
                    override fun onCompleteOrder(bean: MessageBean) {
                        OrderDetailsSubActivity.jump(this@ChattingActivity, bean.msgBusinessId,
                            bean.groupType, "")
                    }
                    override fun toOrderDetails(bean: MessageBean) {
                        OrderDetailsSubActivity.jump(this@ChattingActivity, bean.msgBusinessId,
                            bean.groupType, "")
                    }
                    override fun singleClickText(bean: MessageBean) {
                        // Matches reminder texts by keyword. A text containing all four meal
                        // keywords opens the food screen, and either of the two clock-in reminder
                        // sentences opens clock-in; any other text does nothing.
                        if (bean.msgInfo.contains("明日") && bean.msgInfo.contains("就餐")
                            && bean.msgInfo.contains("九点") && bean.msgInfo.contains("知悉")) {
                            FoodManageActivity.jump(this@ChattingActivity)
                        } else if (bean.msgInfo.contains("上班时间快到啦，不要忘记打卡哟")
                            || bean.msgInfo.contains("大家忙了一天啦，不要忘记打卡哟")) {
                            // Without location permission, a confirm dialog explains why it is
                            // needed and then requests it. Clock-in opens only when the permission
                            // is granted; a denial is silently ignored.
                            if (!PermissionUtils.isGranted(*LocConstants.normalLocPermissions)) {
                                CommonDialogUtils.showConfirmDialog(this@ChattingActivity, "提示",
                                    "考勤打卡需要定位权限，你还未打开定位权限，请先打开定位权限。",
                                    confirmListener = {
                                        RxPermissionUtils.requestPermissionInActivity(this@ChattingActivity,
                                            *LocConstants.normalLocPermissions,
                                            onGranted = { ClockInActivity.jump(this@ChattingActivity) },
                                            onDenied = { },
                                            isShowTip = false)
                                    })
                            } else {
                                ClockInActivity.jump(this@ChattingActivity)
                            }
                        }
                    }
                    override fun approvalOrder(bean: MessageBean) {
                        // groupType "0" and "1" use different confirm popups and different
                        // importance-to-time-gap tables, and any other value does nothing. The
                        // popup is attached to the top activity; if there is none, the method
                        // returns after isPopShowing has already been set.
                        if (bean.groupType == "0") {
                            isPopShowing = true
                            val activity = ActivityManager.getInstance().topActivity ?: return
                            CreateOrderOrApprovalConfirmPop(activity,
                                MonitorChatConstants.getTimeGapByImportance(bean.insImportance).toInt(),
                                bean.insModel, ApprovalOrderCallback(this@ChattingActivity, bean)).showPopView()
                        } else if (bean.groupType == "1") {
                            isPopShowing = true
                            val activity = ActivityManager.getInstance().topActivity ?: return
                            DepartCreateOrderOrApprovalConfirmPop(activity,
                                MonitorChatConstants.getTimeGapByDeptImportance(bean.insImportance).toInt(),
                                bean.insModel, DepartApprovalOrderCallback(this@ChattingActivity, bean)).showPopView()
                        }
                    }
                    override fun acceptanceOrder(bean: MessageBean) {
                        OrderDetailsSubActivity.jump(this@ChattingActivity, bean.msgBusinessId,
                            bean.groupType, "")
                    }
                    override fun annotationOrder(bean: MessageBean) {

                    }
                    override fun moreOperation(bean: MessageBean) {
                        // Only fetches the order. The action menu is built once orderBean is
                        // published, in observe.
                        mViewModel.orderDetails(bean.msgBusinessId, bean.groupType)
                    }
                    override fun onTransferOrder(bean: MessageBean) {
                        // Transfer is refused with a tip in a single chat (chatType "0").
                        if (recordBean?.chatType == "0") {
                            toastTipMiddle("单聊指令不能转派")
                            return
                        }
                        // Stored before the request because the allMembers observer needs it to
                        // build the exclusion list.
                        curMessageBean = bean
                        mViewModel.allMembers()
                    }
                    override fun refuseOrder(bean: MessageBean) {
                        // Refuse, fail, terminate, append and receive all follow one pattern: set
                        // isPopShowing, show an input dialog with its own popup class, then pass
                        // the typed explanation to the matching view-model call.
                        isPopShowing = true
                        CommonDialogUtils.showInputDialog(this@ChattingActivity,"提示",
                            "确定拒绝执行该指令吗？", null,"操作说明", null,
                            popupAbstract = RefuseOrderPopup(this@ChattingActivity), listener = { inputStr: String ->
                                mViewModel.refuseOrder(bean, "", inputStr)
                            })
                    }
                    override fun failOrder(bean: MessageBean) {
                        isPopShowing = true
                        CommonDialogUtils.showInputDialog(this@ChattingActivity,"提示",
                            "确定要驳回该指令？", null,"操作说明", null,
                            popupAbstract = FailOrderPopup(this@ChattingActivity), listener = { inputStr: String ->
                                mViewModel.failOrder(bean, "", inputStr)
                            })
                    }

                    override fun onTerminateOrder(bean: MessageBean) {
                        isPopShowing = true
                        CommonDialogUtils.showInputDialog(this@ChattingActivity,"提示",
                            "确定要终止该指令？", null,"操作说明", null,
                            popupAbstract = TerminateOrderPopup(this@ChattingActivity), listener = { inputStr: String ->
                                mViewModel.terminateOrder(bean, inputStr)
                            })
                    }

                    override fun onAppendOrder(bean: MessageBean) {
                        isPopShowing = true
                        CommonDialogUtils.showInputDialog(this@ChattingActivity,"提示",
                            "确定要追加该指令？", null,"追加内容", "请输入追加内容",
                            popupAbstract = AppendOrderPopup(this@ChattingActivity), listener = { inputStr: String ->
                                if (StringUtils.isEmpty(inputStr)) {
                                    // Append is the only one of these actions that requires input.
                                    // Empty text shows a tip, leaves the dialog listener, and the
                                    // view model is not called.
                                    toastTipMiddle("请输入追加内容")
                                    return@showInputDialog
                                }
                                mViewModel.appendOrder(bean, inputStr)
                            })
                    }

                    override fun onReceiveOrder(bean: MessageBean) {
                        isPopShowing = true
                        CommonDialogUtils.showInputDialog(this@ChattingActivity,"提示",
                            "确定要领取该指令？", null,"操作说明", null,
                            popupAbstract = ReceiveOrderPopup(this@ChattingActivity), listener = { inputStr: String ->
                                mViewModel.receiveOrder(bean, inputStr)
                            })
                    }

                    override fun onDeleteMessage(bean: MessageBean) {
                        // Deletion is requested by clientMsgId. The row is removed only when
                        // onSuccess later receives delete_msg_success carrying that id.
                        CommonDialogUtils.showConfirmDialog(this@ChattingActivity, "提示",
                            "确定要删除？", confirmListener = {
                                mViewModel.deleteMsg(bean.clientMsgId)
                            })
                    }

                    override fun onRefMessage(bean: MessageBean) {
                        findViewById<MessageInput>(R.id.messageInput)?.onRefMessage(bean)
                    }

                    override fun onRecoverMessage(bean: MessageBean) {
                        findViewById<MessageInput>(R.id.messageInput)?.onRecoverMessage(bean)
                    }

                    override fun onWithdrawMessage(bean: MessageBean) {
                        mViewModel.withdraw(bean.clientMsgId)
                    }

                    override fun revocationReeditMessage(bean: MessageBean) {
                        // Only recall placeholders (packageType 9903, built in dealReceiveMsg) can
                        // be re-edited, and their revocation_msg_type holds the recalled message's
                        // packageType. For 1, 7 and 8 the old text goes back into the input,
                        // HTML-decoded unless it was sent from "app". Type 5 restores the quoted
                        // reference, 7 restores text and reference, and 8 restores text and the
                        // reply target; other types do nothing.
                        if (bean.packageType == 9903) {
                            when (bean.revocation_msg_type) {
                                1 -> {
                                    if (bean.sendDevice == "app") {
                                        findViewById<MessageInput>(R.id.messageInput)?.inputEditText?.setTextString(bean.revocation_msg)
                                    } else {
                                        findViewById<MessageInput>(R.id.messageInput)?.inputEditText?.setTextString(EncodeUtils.htmlDecode(bean.revocation_msg).toString())
                                    }
                                    findViewById<MessageInput>(R.id.messageInput)?.inputEditText?.apply {
                                        // Moves the cursor after the restored text; a null text
                                        // gives position 0.
                                        setSelection(this.text?.toString()?.length ?: 0)
                                    }
                                }
                                5 -> {
                                    findViewById<MessageInput>(R.id.messageInput)?.onRefMessage(bean)
                                }
                                7 -> {
                                    if (bean.sendDevice == "app") {
                                        findViewById<MessageInput>(R.id.messageInput)?.inputEditText?.setTextString(bean.revocation_msg)
                                    } else {
                                        findViewById<MessageInput>(R.id.messageInput)?.inputEditText?.setTextString(EncodeUtils.htmlDecode(bean.revocation_msg).toString())
                                    }
                                    findViewById<MessageInput>(R.id.messageInput)?.inputEditText?.apply {
                                        setSelection(this.text?.toString()?.length ?: 0)
                                    }
                                    findViewById<MessageInput>(R.id.messageInput)?.onRefMessage(bean)
                                }
                                8 -> {
                                    if (bean.sendDevice == "app") {
                                        findViewById<MessageInput>(R.id.messageInput)?.inputEditText?.setTextString(bean.revocation_msg)
                                    } else {
                                        findViewById<MessageInput>(R.id.messageInput)?.inputEditText?.setTextString(EncodeUtils.htmlDecode(bean.revocation_msg).toString())
                                    }
                                    findViewById<MessageInput>(R.id.messageInput)?.inputEditText?.apply {
                                        setSelection(this.text?.toString()?.length ?: 0)
                                    }
                                    findViewById<MessageInput>(R.id.messageInput)?.onRecoverMessage(bean)
                                }
                            }
                        }
                    }

                    override fun onLongClickHeadImage(bean: MessageBean) {
                        // The name comes from the group lookup, and an unknown sender does
                        // nothing. In a group chat (chatType "1") the sender id is also recorded
                        // for the @ list and "@name " is inserted; otherwise only "name " is
                        // appended.
                        val userName = MonitorChatConstants.getUserNameFromGroup(bean.sendId)
                        if (StringUtils.isEmpty(userName)) return
                        if (recordBean?.chatType == "1") {
                            findViewById<MessageInput>(R.id.messageInput)?.appendOproAtIDStr(bean.sendId)
                            findViewById<MessageInput>(R.id.messageInput)?.appendInputText("@$userName ")
                        } else {
                            findViewById<MessageInput>(R.id.messageInput)?.appendInputText("$userName ")
                        }
                    }

                    override fun onClickHeadImage(bean: MessageBean) {
                        // Only userId is filled on the MemberBean handed to the profile screen.
                        OtherInfoActivity.jump(this@ChattingActivity, MemberBean().apply {
                            userId = bean.sendId
                        })
                    }

                    override fun onFanYiMessage(bean: MessageBean) {
                        mViewModel.fanYi(bean)
                    }

                    override fun onTransMessage(bean: MessageBean) {
                        // Starts a single intent with the bottom slide animations; the current
                        // chat id travels with it under "cur_chat_id".
                        ActivityUtils.startActivities(arrayOf(Intent(this@ChattingActivity,
                            TransMessageActivity::class.java).apply {
                            putExtra("trans_message_bean", bean)
                            putExtra("cur_chat_id", recordBean?.chatId ?: "")
                        }), R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                    }

                    override fun onStationSearch(bean: MessageBean) {
                        // Station search passes "1" and well search passes "2" as the last
                        // argument. Both do nothing until chatInfoBean is loaded.
                        ChatGroupHistoryActivity.jump(this@ChattingActivity, chatInfoBean ?: return, bean, "1")
                    }

                    override fun onWellSearch(bean: MessageBean) {
                        ChatGroupHistoryActivity.jump(this@ChattingActivity, chatInfoBean ?: return, bean, "2")
                    }

                    override fun onDownloadFile(bean: MessageBean) {
                        // The local path is the shared downloads folder plus the message text as
                        // the file name, and isInsideDownloadsDir rejects names that resolve
                        // outside that folder. An existing non-empty file is only reported;
                        // otherwise the file is downloaded without being opened.
                        val localFilePath = AppConstants.localExternalDownloadsPath + "/" + bean.msgInfo
                        if (!isInsideDownloadsDir(localFilePath)) return
                        if (FileUtils.isFileExists(localFilePath) && FileUtils.getLength(localFilePath) > 0) {
                            toastSuccessMiddle("文件已下载到$localFilePath", true)
                        } else {
                            mViewModel.onlyDownloadFile(bean)
                        }
                    }

                    override fun toFileDetails(bean: MessageBean) {
                        // Only document types are opened. An existing non-empty copy opens
                        // directly; otherwise downloadFile runs, and the localFilePath observer
                        // opens the result.
                        if (FileUtils.isDocFile(bean.msgInfo)) {
                            val localFilePath = AppConstants.localExternalDownloadsPath + "/" + bean.msgInfo
                            if (!isInsideDownloadsDir(localFilePath)) return
                            if (FileUtils.isFileExists(localFilePath) && FileUtils.getLength(localFilePath) > 0) {
                                DocFileUtils.openDocFile(this@ChattingActivity, localFilePath)
                            } else {
                                mViewModel.downloadFile(bean)
                            }
                        } else {
                            toastTipMiddle("暂不支持打开此类型的文件")
                        }
                    }

                    override fun toRecoverList(bean: MessageBean) {
                        // The history for this business id arrives in recoverHistoryMessageList,
                        // which shows it in RecoverListPop.
                        mViewModel.recoverHistory(recordBean ?: return, bean.msgBusinessId)
                    }

                    override fun showTextDetails(bean: MessageBean) {
                        CustomFullScreenPopup(this@ChattingActivity, bean).showPopView()
                    }

                    override fun showSingleImageDetails(bean: MessageBean, iv: ImageView) {
                        if (StringUtils.isEmpty(bean.url)) return
                        // Images and videos load with the user's token as a Bearer Authorization
                        // header when they are on the app's server (MessageAdapter.bearerFor).
                        DragPhotoViewUtils.showSingleDragPhotoView(
                            this@ChattingActivity, iv, bean.url, "Authorization", MessageAdapter.bearerFor(bean.url, UserInfoStore.token),
                            isShowSaveBtn = true
                        )
                    }

                    // `data` here is the adapter's list, because this listener is created inside
                    // MessageAdapter's apply block. Every message with packageType 2 contributes
                    // its url in list order, and the viewer starts at the clicked url, or at index
                    // 0 if that url is not found.
                    override fun showMulImageDetails(bean: MessageBean, iv: ImageView, position: Int) {
                        if (StringUtils.isEmpty(bean.url)) return
                        val imgList: MutableList<String?> = data.asSequence().filter { it.packageType == 2 }.toMutableList()
                            .map { it.url }.toMutableList()
                        val i = imgList.indexOfFirst { it == bean.url }
                        DragPhotoViewUtils.showDragPhotoView(
                            this@ChattingActivity, null, startIndex = if (i == -1) 0 else i, urls = imgList,
                            isShowPlaceHolder = true
                        )
                    }

                    override fun showVideoDetails(bean: MessageBean) {
                        if (StringUtils.isEmpty(bean.url)) return
                        PlayUtils.playVideo(
                            bean.url, supportFragmentManager, "Authorization", MessageAdapter.bearerFor(bean.url, UserInfoStore.token)
                        )
                    }
                })
            }
            listView.adapter = mAdapter
        }
        // Pull-to-refresh loads the next older page. The observer inserts the page at the top and
        // stops the spinner, or disables refresh when a page comes back empty.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            pageNum++
            mViewModel.chatHistory(recordBean ?: return@setOnRefreshListener, pageNum)
        }
        findViewById<MessageInput>(R.id.messageInput)?.apply {
            // setChatType needs the record. Without one, initEvents ends here, and nothing below
            // is set up.
            setChatType(recordBean ?: return)
            setOnClickOperationListener(object : MessageInput.OnOperationListener {
                override fun onChatOperationVisible() {
                    // Opening the operation panel jumps to the newest message.
                    quickScrollToBottom()
                }
                override fun onOproAt() {}
                override fun onClickSwitchStation() {
                    if (KeyboardUtils.isSoftInputVisible(this@ChattingActivity)) {
                        KeyboardUtils.hideSoftInput(this@ChattingActivity)
                    }
                    // Station choices are entries of newAllWellList with type "3" whose pid is one
                    // of the comma-separated ids in chatBlockId. For example, chatBlockId "a,b"
                    // keeps stations with pid "a" or "b". An empty result shows no popup.
                    val list = MonitorConstants.newAllWellList.filter { chatInfoBean?.chatBlockId?.split(",")?.contains(it.pid) == true && it.type == "3" }
                    if (list.isEmpty()) return
                    (list as ArrayList<CommonWellBean>).apply {
                        // The "置空" entry is inserted at index 0 before the names are mapped, so
                        // popup positions and bean positions stay aligned for the callback.
                        add(0, CommonWellBean().apply { name = "置空" })
                    }
                    CommonSingleChoosePop(this@ChattingActivity, isHasSearch = true, list = list.map { it.name } as ArrayList<String>,
                        onChooseCallback = SwitchStationCallback(this@ChattingActivity, list)).showPopView()
                }
                override fun onClickSwitchWell() {
                    if (KeyboardUtils.isSoftInputVisible(this@ChattingActivity)) {
                        KeyboardUtils.hideSoftInput(this@ChattingActivity)
                    }
                    // A well can only be picked under a chosen station. The choices are type "4"
                    // entries whose pid equals the station's subID.
                    if (curStationBean == null) {
                        toastTipMiddle("请先选择平台")
                        return
                    }
                    val list = MonitorConstants.newAllWellList.filter { it.pid == curStationBean!!.subID && it.type == "4" }
                    if (list.isEmpty()) return
                    (list as ArrayList<CommonWellBean>).apply {
                        add(0, CommonWellBean().apply { name = "置空" })
                    }
                    CommonSingleChoosePop(this@ChattingActivity, isHasSearch = true, list = list.map { it.name } as ArrayList<String>,
                        onChooseCallback = SwitchWellCallback(list, this@ChattingActivity)).showPopView()
                }
                override fun onLocStation() {
                    mViewModel.locFindStation()
                }
                override fun onSendAlbum() {
                    // Opens the picker for up to 9 images or videos, starting with no
                    // preselection.
                    PicUtils.choose(activity ?: return, PicSelectorType.TYPE_IMAGE_VIDEO, 9, ArrayList(),
                        listener = SendAlbumCallback(this@ChattingActivity))
                }

                override fun onSendPic() {
                    PicUtils.camera(this@ChattingActivity, listener = SendPicCallback(this@ChattingActivity))
                }

                override fun onSendVideo() {
                    PicUtils.video(this@ChattingActivity, SendVideoCallback(this@ChattingActivity))
                }

                override fun onSendOrder() {
                    // Sending an order needs the group member list; when that list is empty a tip
                    // is shown instead.
                    if (MonitorChatConstants.membersList.isEmpty()) {
                        toastTipMiddle("未获取到群成员")
                        return
                    }
                    if (recordBean?.chatType == "0") {
                        // In a single chat, the record's groupType is overwritten with "1" before
                        // the order template screen opens. A group chat keeps its groupType,
                        // falling back to "0".
                        recordBean?.groupType = "1"
                        OrderModelActivity.jump(this@ChattingActivity, recordBean ?: return,
                            chatInfoBean ?: return, recordBean?.groupType ?: "1")
                    } else if (recordBean?.chatType == "1") {
                        OrderModelActivity.jump(this@ChattingActivity, recordBean ?: return,
                            chatInfoBean ?: return,
                            recordBean?.groupType ?: "0")
                    }
                }

                override fun onSendFile() {
                    // Request code 1004 is matched in onActivityResult, which uploads the picked
                    // file.
                    startActivityForResult(DocFileUtils.getPicDocFileIntent(), 1004)
                }

                override fun onSend(input: String, oproUserIds: String, refMessageBean: MessageBean?, recoverMessageBean: MessageBean?) {
                    // Plain text is sent when neither a quote nor a reply is pending, and a quote
                    // wins if both are set. Every branch packages the message, appends it,
                    // scrolls, sends its JSON over the socket, and clears the input and the @
                    // list; the quote and reply branches also clear their pending state.
                    if (refMessageBean == null && recoverMessageBean == null) {
                        PackagingUtils.packageTextMessageBean(
                            input, recordBean, curUserAvatar, oproUserIds,
                            isExceedFiveMinutes(), curStationBean, curWellBean
                        ).apply {
                            // The message is added locally before it is sent. The
                            // client_send_message_response frame later updates this same entry,
                            // found by clientMsgId.
                            mAdapter.addData(this)
                            quickScrollToBottom()
                            WebSocketManager.instance.sendMessage(GsonUtils.toJson(this))
                            findViewById<MessageInput>(R.id.messageInput)?.inputEditText?.setTextString("")
                            findViewById<MessageInput>(R.id.messageInput)?.setOproAtIDStrBeEmpty()
                        }
                    } else if (refMessageBean != null) { //引用的消息
                        PackagingUtils.packageRefMessageBean(
                            input, recordBean, curUserAvatar, oproUserIds, refMessageBean,
                            isExceedFiveMinutes(), curStationBean, curWellBean
                        ).apply {
                            mAdapter.addData(this)
                            quickScrollToBottom()
                            WebSocketManager.instance.sendMessage(GsonUtils.toJson(this))
                            findViewById<MessageInput>(R.id.messageInput)?.inputEditText?.setTextString("")
                            findViewById<MessageInput>(R.id.messageInput)?.setOproAtIDStrBeEmpty()
                            findViewById<MessageInput>(R.id.messageInput)?.clearRefState()
                        }
                    } else if (recoverMessageBean != null) { //回复的消息
                        PackagingUtils.packageRecoverMessageBean(
                            input, recordBean, curUserAvatar, oproUserIds, recoverMessageBean,
                            isExceedFiveMinutes(), curStationBean, curWellBean
                        ).apply {
                            mAdapter.addData(this)
                            quickScrollToBottom()
                            WebSocketManager.instance.sendMessage(GsonUtils.toJson(this))
                            findViewById<MessageInput>(R.id.messageInput)?.inputEditText?.setTextString("")
                            findViewById<MessageInput>(R.id.messageInput)?.setOproAtIDStrBeEmpty()
                            findViewById<MessageInput>(R.id.messageInput)?.clearRecoverState()
                        }
                    }
                }
            })
        }

        // 点击空白处隐藏输入法
        findViewById<LinearLayout>(R.id.llChatting)?.setOnTouchListener { v, _ ->
            hideKeyboard(v)
            // Returning false leaves the touch unconsumed, so views still handle it after the
            // keyboard is hidden.
            false
        }

        findViewById<RecyclerView>(R.id.messageListView)?.setOnTouchListener { v, _ ->
            hideKeyboard(v)
            // Touching the list also closes the input's operation panel.
            findViewById<MessageInput>(R.id.messageInput)?.hideRecyclerView()
            false
        }

        // 点击标题栏隐藏输入法
        findViewById<TitleBarView>(R.id.titleBar)?.setOnClickListener {
            hideKeyboard(it)
        }

        // A reported height above 10 is taken to mean the keyboard opened. The list then jumps to
        // the bottom unless an operation popup is open.
        KeyboardUtils.registerSoftInputChangedListener(window) { height ->
            if (height > 10) {
                if (!isPopShowing) {
                    quickScrollToBottom()
                }
            }
        }

        // Loads the block, station and well lists and five dictionaries first. It then loads user
        // info, chat info, the read mark, the first history page, the pending-order count and
        // member join times. The calls from getInfo to countWaitMe return early when there is no
        // record bean, which also skips the event-bus subscriptions below.
        mViewModel.blockList()
        mViewModel.stationList()
        mViewModel.wellList()
        mViewModel.queryDict("sys_0700")
        mViewModel.queryDict("sys_0800")
        mViewModel.queryDict("production_ins_type")
        mViewModel.queryDict("production_ins_importance")
        mViewModel.queryDict("production_project")
        mViewModel.getUserInfo(recordBean?.chatId ?: "")
        mViewModel.getInfo(recordBean ?: return)
        mViewModel.chatRead(recordBean ?: return)
        mViewModel.chatHistory(recordBean ?: return, pageNum)
        mViewModel.countWaitMe(recordBean ?: return)
        mViewModel.membersInChatAddTime(recordBean?.chatId ?: "")

        //更改group member的数量
        LiveEventBus.get("update_group_members_number", String::class.java).observe(this, {
            // Shows the member count posted elsewhere, in the form "(n)".
            findViewById<TextView>(R.id.tvGroupMemberNumber)?.text = "($it)"
        })

        //更改群名称
        LiveEventBus.get("update_group_chat_name", String::class.java).observe(this, {
            findViewById<TextView>(R.id.tvTitle)?.text = it
        })

        //通知事件：加入列表并发送
        LiveEventBus.get("update_chat_page_data", MessageBean::class.java).observe(this, {
            // Messages posted on this event are appended, scrolled to and sent over the socket,
            // the same way as locally composed ones.
            mAdapter.addData(it)
            quickScrollToBottom()
            WebSocketManager.instance.sendMessage(GsonUtils.toJson(it))
        })
    }

    /**
     * Resolves both paths canonically, which removes ".." and symbolic links, and requires the
     * target to lie strictly under the downloads folder. The appended separator stops a sibling
     * such as ".../Download2/x" from matching the base ".../Download", and a target equal to the
     * base also fails. For example, the file name "../a.txt" resolves to the parent folder and
     * returns false.
     */
    private fun isInsideDownloadsDir(path: String): Boolean {
        val base = File(AppConstants.localExternalDownloadsPath).canonicalFile
        val target = File(path).canonicalFile
        return target.path.startsWith(base.path.trimEnd(File.separatorChar) + File.separator)
    }

    /**
     * Feeds every PackagingUtils call. It is true for an empty list, or when the newest message's
     * timestamp is more than 50000 ms before now. For example, a last message 60 s old gives true
     * and one 30 s old gives false.
     */
    private fun isExceedFiveMinutes(): Boolean {
        return if (mAdapter.data.isEmpty()) {
            true
        } else {
            TimeUtils.getNowMills() - mAdapter.data.last().timestamp > 50000L
        }
    }

    /**
     * Held in a field so that onDestroy can remove this exact instance. observeForever is not tied
     * to the activity lifecycle.
     */
    private val msgObserver = Observer<String> { msg ->
        dealReceiveMsg(msg)
    }

    /**
     * Called once, from the history observer. It does nothing if the application is not an
     * OproApp.
     */
    private fun registerIm() {
        (BaseApplication.thisApplication as? OproApp)?.appViewModel?.socketMessage?.observeForever(msgObserver)
    }

    /**
     * Parses one socket frame. It then drops echoes of this user's own messages, applies send
     * acknowledgements, and handles server-pushed messages for this chat.
     */
    private fun dealReceiveMsg(msg: String) {
        val bean = GsonUtils.fromJson(msg, MessageBean::class.java)
        // Frames sent by this user from "app" are ignored unless they are the send response,
        // because the local copy is already in the list. For packageType 7 this applies only when
        // msgBusinessId is empty, so such frames that carry a business id still go through.
        when(bean.packageType) {
            7 -> {
                if (StringUtils.isEmpty(bean.msgBusinessId) && bean.sendId == UserInfoStore.userID && bean.code != ChatConstants.client_send_message_response && bean.sendDevice == "app") {
                    return
                }
            }
            else -> {
                if (bean.sendId == UserInfoStore.userID && bean.code != ChatConstants.client_send_message_response && bean.sendDevice == "app") {
                    return
                }
            }
        }
        when(bean.code) {
            // Acknowledgement of a message this client sent. The local entry with the same
            // clientMsgId gets status 1 and a partial refresh with payload 1001; packageType 5
            // also copies insNode and insNowUserId. Unmatched ids and other types are ignored.
            ChatConstants.client_send_message_response -> {
                when(bean.packageType) {
                    1, 2, 3, 4, 7, 8 -> {
                        val index = mAdapter.data.indexOfFirst { it.clientMsgId == bean.clientMsgId }
                        if (index != -1) {
                            mAdapter.data[index].status = 1
                            mAdapter.notifyItemChanged(index, 1001)
                        }
                    }
                    5 -> {
                        val index = mAdapter.data.indexOfFirst { it.clientMsgId == bean.clientMsgId }
                        if (index != -1) {
                            mAdapter.data[index].status = 1
                            mAdapter.data[index].insNode = bean.insNode
                            mAdapter.data[index].insNowUserId = bean.insNowUserId
                            mAdapter.notifyItemChanged(index, 1001)
                        }
                    }
                }
            }
            ChatConstants.server_send_message -> {
                // Pushes for other chats are dropped, as are clientMsgIds already in the list, so
                // a repeated push adds nothing.
                if (recordBean?.chatId != bean.chatId) return
                if (mAdapter.data.firstOrNull { it.clientMsgId == bean.clientMsgId } != null) return
                when(bean.packageType) {
                    // Most branches follow one pattern: mark the bean as received by this user
                    // with status 3, append it, and scroll. The same instance then gets code
                    // server_send_message_response and is sent back as the acknowledgement, so the
                    // row in the adapter carries that code too. Only packageType 2 uses
                    // quickScrollToBottom, which moves the list even when isLastItemVisible is
                    // false.
                    1 -> {
                        bean.receiveId = curUserId
                        bean.status = 3
                        mAdapter.addData(bean)
                        smoothScrollToBottom()
                        bean.code = ChatConstants.server_send_message_response
                        WebSocketManager.instance.sendMessage(GsonUtils.toJson(bean))
                    }
                    2 -> {
                        bean.receiveId = curUserId
                        bean.status = 3
                        mAdapter.addData(bean)
                        quickScrollToBottom()
                        bean.code = ChatConstants.server_send_message_response
                        WebSocketManager.instance.sendMessage(GsonUtils.toJson(bean))
                    }
                    3 -> {
                        bean.receiveId = curUserId
                        bean.status = 3
                        mAdapter.addData(bean)
                        smoothScrollToBottom()
                        bean.code = ChatConstants.server_send_message_response
                        WebSocketManager.instance.sendMessage(GsonUtils.toJson(bean))
                    }
                    4 -> {
                        bean.receiveId = curUserId
                        bean.status = 3
                        mAdapter.addData(bean)
                        smoothScrollToBottom()
                        bean.code = ChatConstants.server_send_message_response
                        WebSocketManager.instance.sendMessage(GsonUtils.toJson(bean))
                    }
                    5 -> {
                        bean.receiveId = curUserId
                        // Order messages also refresh the pending-order count. Without a record
                        // bean this returns before the message is added or acknowledged.
                        mViewModel.countWaitMe(recordBean ?: return)
                        bean.status = 3
                        mAdapter.addData(bean)
                        smoothScrollToBottom()
                        bean.code = ChatConstants.server_send_message_response
                        WebSocketManager.instance.sendMessage(GsonUtils.toJson(bean))
                    }
                    7, 8 -> {
                        bean.receiveId = curUserId
                        bean.status = 3
                        mAdapter.addData(bean)
                        smoothScrollToBottom()
                        bean.code = ChatConstants.server_send_message_response
                        WebSocketManager.instance.sendMessage(GsonUtils.toJson(bean))
                    }
                    77 -> {
                        bean.receiveId = curUserId
                        bean.status = 3
                        // The notice text is prefixed with "你" when this user sent it, and with
                        // the sender's name otherwise.
                        bean.msgInfo = if (curUserId == bean.sendId) "你" + bean.msgInfo else bean.sendName + bean.msgInfo
                        mAdapter.addData(bean)
                        smoothScrollToBottom()
                        bean.code = ChatConstants.server_send_message_response
                        WebSocketManager.instance.sendMessage(GsonUtils.toJson(bean))
                    }
                    in 9904..9910 -> {
                        bean.receiveId = curUserId
                        bean.status = 3
                        bean.msgInfo = if (curUserId == bean.sendId) "你" + bean.msgInfo else bean.sendName + bean.msgInfo
                        mAdapter.addData(bean)
                        smoothScrollToBottom()
                        bean.code = ChatConstants.server_send_message_response
                        WebSocketManager.instance.sendMessage(GsonUtils.toJson(bean))
                        // 9904 and 9905 aimed at this user (userId) show and hide the input bar.
                        if (bean.packageType == 9904
                            && curUserId == bean.userId) {
                            findViewById<MessageInput>(R.id.messageInput)?.visibility = View.VISIBLE
                        }
                        if (bean.packageType == 9905
                            && curUserId == bean.userId) {
                            findViewById<MessageInput>(R.id.messageInput)?.visibility = View.GONE
                        }
                    }
                    // 9902 is appended like a notice. It also copies the order progress fields
                    // onto the earlier message named by oldClientMsgId and then refreshes that row
                    // in full.
                    9902 -> {
                        bean.receiveId = curUserId
                        mViewModel.countWaitMe(recordBean ?: return)
                        bean.status = 3
                        bean.msgInfo = if (curUserId == bean.sendId) "你" + bean.msgInfo else bean.sendName + bean.msgInfo
                        mAdapter.addData(bean)
                        smoothScrollToBottom()
                        bean.code = ChatConstants.server_send_message_response
                        WebSocketManager.instance.sendMessage(GsonUtils.toJson(bean))
                        val postIndex = mAdapter.data.indexOfFirst { it.clientMsgId == bean.oldClientMsgId }
                        if (postIndex != -1) {
                            mAdapter.data[postIndex].status = 1
                            mAdapter.data[postIndex].insNode = bean.insNode
                            mAdapter.data[postIndex].insNowUserId = bean.insNowUserId
                            mAdapter.data[postIndex].insNowUserName = bean.insNowUserName
                            mAdapter.data[postIndex].managerId = bean.managerId
                            mAdapter.data[postIndex].finishId = bean.finishId
                            mAdapter.notifyItemChanged(postIndex)
                        }
                    }
                    // 9903 is not appended itself. After acknowledging it, the message named by
                    // oldClientMsgId is replaced, at the same index, by a placeholder with
                    // packageType 9903 that holds the old content; revocationReeditMessage can
                    // later restore that content. Nothing changes if that message is not in the
                    // list.
                    9903 -> {
                        bean.receiveId = curUserId
                        bean.status = 3
                        // A recall by this user keeps msgInfo unprefixed; a recall by anyone else
                        // gets the sender's name in front.
                        bean.msgInfo = if (curUserId == bean.sendId) bean.msgInfo else bean.sendName + bean.msgInfo
                        bean.code = ChatConstants.server_send_message_response
                        WebSocketManager.instance.sendMessage(GsonUtils.toJson(bean))
                        val postIndex = mAdapter.data.indexOfFirst { it.clientMsgId == bean.oldClientMsgId }
                        if (postIndex != -1) {
                            val postBean = mAdapter.data[postIndex]
                            mAdapter.removeAt(postIndex)
                            val recallBean = MessageBean().run {
                                msgInfo = bean.msgInfo
                                // The placeholder's sendName is always the current user's
                                // nickname, while sendId is the recaller's id.
                                sendName = UserInfoStore.nickName
                                packageType = 9903
                                sendId = bean.sendId
                                // revocation_msg_type copies the old packageType for 1, 2, 4, 5, 7
                                // and 8, together with the fields each type needs to be restored
                                // or shown. Any other type gets -1 and empty text.
                                when(postBean.packageType) {
                                    1 -> {
                                        revocation_msg = postBean.msgInfo
                                        revocation_msg_type = 1
                                    }
                                    2 -> {
                                        revocation_msg = postBean.msgInfo
                                        revocation_msg_type = 2
                                        msgBusinessId = postBean.msgBusinessId
                                        preUrl = postBean.preUrl
                                        url = postBean.url
                                        width = postBean.width
                                        height = postBean.height
                                        objSize = postBean.objSize
                                    }
                                    4 -> {
                                        revocation_msg = postBean.msgInfo
                                        revocation_msg_type = 4
                                        msgBusinessId = postBean.msgBusinessId
                                        preUrl = postBean.preUrl
                                        url = postBean.url
                                        width = postBean.width
                                        height = postBean.height
                                        objSize = postBean.objSize
                                        objTime = postBean.objTime
                                    }
                                    5 -> {
                                        revocation_msg = postBean.msgInfo
                                        revocation_msg_type = 5
                                        msgBusinessId = postBean.msgBusinessId
                                        groupType = postBean.groupType
                                    }
                                    7 -> {
                                        revocation_msg = postBean.msgInfo
                                        revocation_msg_type = 7
                                        refObj = postBean.refObj
                                    }
                                    8 -> {
                                        revocation_msg = postBean.msgInfo
                                        revocation_msg_type = 8
                                        refObj = postBean.refObj
                                    }
                                    else -> {
                                        revocation_msg = ""
                                        revocation_msg_type = -1
                                    }
                                }
                                this
                            }
                            // Inserted at postIndex after removeAt, so the placeholder takes the
                            // recalled message's place.
                            mAdapter.addData(postIndex, recallBean)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false because this screen hides the keyboard through its own touch listeners set up
     * in initEvents.
     */
    override fun isEnableHideKeyboard(): Boolean {
        return false
    }

    /**
     * Shown when the chat opens with 8 or more unread messages. Tapping it sets isContinue and
     * loads the next page; the history observer then keeps paging until the unread messages are
     * loaded, and the banner hides.
     */
    private fun showPositionPop() {
        findViewById<TextView>(R.id.tvUnReadCount)?.apply {
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvUnReadCount)?.apply {
            text = "${recordBean?.unreadCount ?: 0}条消息未读 >>"
        }
        findViewById<TextView>(R.id.tvUnReadCount)?.setOnClickListener {
            isContinue = true
            pageNum++
            mViewModel.chatHistory(recordBean ?: return@setOnClickListener, pageNum)
            findViewById<TextView>(R.id.tvUnReadCount)?.apply {
                visibility = View.GONE
            }
        }
    }

    override fun observe() {
        mViewModel.chatInfoBean.observe(this) {
            chatInfoBean = it
        }
        // A result with distance above 300 is rejected with a tip. Otherwise the well is cleared
        // and its label reset, the found station becomes current, and changeUserTag sends the new
        // tag with an empty well id and name.
        mViewModel.locStationBean.observe(this) { bean ->
            if (bean.distance > 300) {
                toastTipMiddle("暂未定位到附近的平台")
                return@observe
            }
            curWellBean = null
            findViewById<MessageInput>(R.id.messageInput)?.setWellName("切换井")
            CommonWellBean().apply {
                subID = bean.sgsStationInfo.id
                name = bean.sgsStationInfo.name
                findViewById<MessageInput>(R.id.messageInput)?.setStationName(this.name)
                curStationBean = this
            }
            mViewModel.changeUserTag(
                recordBean?.chatId ?: "",
                curWellBean?.subID ?: "",
                curWellBean?.name ?: "",
                curStationBean?.subID ?: "",
                curStationBean?.name ?: ""
            )
        }
        // Each page is inserted at the top. A non-empty page stops the refresh spinner, while an
        // empty page disables pull-to-refresh for the rest of this screen's life.
        mViewModel.historyMessageList.observe(this) { list ->
            if (list.isNotEmpty()) {
                mAdapter.addData(0, list)
                findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
            } else {
                findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isEnabled = false
            }
            // Only the first page in normal mode jumps to the newest message.
            if (pageNum == 1 && !isContinue) {
                quickScrollToBottom()
            }
            if (isContinue) {
                // Catch-up mode: while fewer messages than unreadCount are loaded, the list stays
                // at the top and the next page is requested. Once there are enough, position size
                // minus unreadCount is put at the top; for example, 40 loaded and 25 unread puts
                // item 15 first.
                if (mAdapter.data.size < (recordBean?.unreadCount ?: 0)) {
                    quickScrollToTop()
                    pageNum++
                    mViewModel.chatHistory(recordBean ?: return@observe, pageNum)
                } else {
                    findViewById<RecyclerView>(R.id.messageListView)?.apply {
                        (this.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                            mAdapter.data.size - (recordBean?.unreadCount ?: 0), 0)
                    }
                    isContinue = false
                }
            }
            // After the first history result the socket observer is attached, so live messages are
            // appended after that page. The banner appears when there are 8 or more unread
            // messages.
            if (isFirstRegister) {
                registerIm()
                isFirstRegister = false
                if ((recordBean?.unreadCount ?: 0) >= 8) {
                    showPositionPop()
                }
            }
        }
        mViewModel.recoverHistoryMessageList.observe(this) { list ->
            RecoverListPop(this, list).showPopView()
        }
        // Uploaded media comes back here and is packaged by fileType: 2 through
        // packageImageMessageBean with its width, height and size, 4 through
        // packageVideoMessageBean, and 3 through packageFileMessageBean. Any other type is
        // dropped. Each packaged message is appended, sent and scrolled to.
        mViewModel.serverFileBean.observe(this) { bean ->
            if (bean.fileType == 2) {
                PackagingUtils.packageImageMessageBean(
                    bean, recordBean, curUserAvatar, bean.width, bean.height,
                    bean.objSize, isExceedFiveMinutes(), curStationBean, curWellBean
                ).apply {
                    mAdapter.addData(this)
                    WebSocketManager.instance.sendMessage(GsonUtils.toJson(this))
                    quickScrollToBottom()
                }
            } else if (bean.fileType == 4) {
                PackagingUtils.packageVideoMessageBean(
                    bean, recordBean, curUserAvatar, isExceedFiveMinutes(),
                    curStationBean, curWellBean
                ).apply {
                    mAdapter.addData(this)
                    WebSocketManager.instance.sendMessage(GsonUtils.toJson(this))
                    quickScrollToBottom()
                }
            } else if (bean.fileType == 3) {
                PackagingUtils.packageFileMessageBean(
                    bean, recordBean, curUserAvatar, isExceedFiveMinutes(),
                    curStationBean, curWellBean
                ).apply {
                    mAdapter.addData(this)
                    WebSocketManager.instance.sendMessage(GsonUtils.toJson(this))
                    quickScrollToBottom()
                }
            }
        }
        // Opens a downloaded file only when it is a document type.
        mViewModel.localFilePath.observe(this) {
            if (FileUtils.isDocFile(it)) {
                DocFileUtils.openDocFile(this, it)
            }
        }
        // A positive count is shown in the badge. Zero or less hides the badge with INVISIBLE,
        // which keeps its layout space.
        mViewModel.countWaitMe.observe(this) { count ->
            if (count > 0) {
                findViewById<TextView>(R.id.tvOrderNumber)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvOrderNumber)?.text = count.toString()
            } else {
                findViewById<TextView>(R.id.tvOrderNumber)?.visibility = View.INVISIBLE
            }
        }
        // Restores the station and well last bound to this user in the chat. A blank name leaves
        // the current selection unchanged.
        mViewModel.bindUserInfoBean.observe(this) { bindUserInfoBean: BindUserInfoBean ->
            if (!StringUtils.isEmpty(bindUserInfoBean.chatTagObj.stationName)) {
                findViewById<MessageInput>(R.id.messageInput)?.setStationName(bindUserInfoBean.chatTagObj.stationName)
                curStationBean = CommonWellBean().apply {
                    subID = bindUserInfoBean.chatTagObj.stationId
                    name = bindUserInfoBean.chatTagObj.stationName
                }
            }

            if (!StringUtils.isEmpty(bindUserInfoBean.chatTagObj.wellName)) {
                findViewById<MessageInput>(R.id.messageInput)?.setWellName(bindUserInfoBean.chatTagObj.wellName)
                curWellBean = CommonWellBean().apply {
                    subID = bindUserInfoBean.chatTagObj.wellId
                    name = bindUserInfoBean.chatTagObj.wellName
                }
            }
        }
        mViewModel.appendTextBean.observe(this) { _ ->
            toastSuccessMiddle("追加指令成功")
        }
        // The translation's msgID is matched against clientMsgId, and unknown ids are ignored. The
        // row update is posted to the UI thread.
        mViewModel.fanYiBean.observe(this) { fanYiBean: FanYiBean ->
            val index = mAdapter.data.indexOfFirst { it.clientMsgId == fanYiBean.msgID }
            if (index == -1) return@observe
            ThreadUtils.runOnUiThread {
                mAdapter.data[index].isShowFanYiText = true
                mAdapter.data[index].fanYiText = fanYiBean.translateMsg
                mAdapter.notifyItemChanged(index)
            }
        }
        // Shows the transfer picker only when a message was chosen in onTransferOrder. The current
        // user and that message's managerId are excluded from the choices.
        mViewModel.allMembers.observe(this) { list ->
            if (curMessageBean == null) return@observe
            TransAllMemberChoosePop(this@ChattingActivity, true,
                allList = list, eliminateList = ArrayList<MemberBean>().apply {
                    add(MemberBean().apply { id = UserInfoStore.userID })
                    add(MemberBean().apply { id = curMessageBean?.managerId ?: "" })
                },
                onChooseMemberCallback = TransMemberCallback(this)
            ).showPopView()
        }
        mViewModel.orderBean.observe(this) { orderBean ->
            CommonDialogUtils.showCenterListWithCheckPop(
                this, "更多操作", buildList {
                    // 批注 and 投诉 are always listed. 指令延期申请 is listed only for the first responsible
                    // user at insNode "01" or "10", and 进度填写 only for the first responsible user
                    // with insSource 12, 13 or 14.
                    add("批注")
                    add("投诉")
                    if (UserInfoStore.userID == orderBean.firstUserId
                        && (orderBean.insNode == "01" || orderBean.insNode == "10"))
                        add("指令延期申请")
                    if (UserInfoStore.userID == orderBean.firstUserId
                        && (orderBean.insSource == "12" || orderBean.insSource == "13" || orderBean.insSource == "14")) {
                        add("进度填写")
                    }
                }.toTypedArray()
            ) { _, text ->
                when (text) {
                    "指令延期申请" -> {
                        // The delay request checks the same rules again before it opens the H5
                        // page.
                        if (UserInfoStore.userID != orderBean.firstUserId) {
                            toastTipMiddle("你不是该指令第一责任人，不能进行该指令延期")
                            return@showCenterListWithCheckPop
                        }
                        if (orderBean.insNode != "01" && orderBean.insNode != "10") {
                            toastTipMiddle("只有待领取和执行中的指令才可以进行指令延期")
                            return@showCenterListWithCheckPop
                        }
                        // When timeUsed is set, it is parsed after removing "%". "85%" gives 85.0
                        // and blocks the request, as does any value of 80 or more. The month-end
                        // rule below is also checked only in this case.
                        if (!StringUtils.isEmpty(orderBean.timeUsed)) {
                            if (orderBean.timeUsed.replace("%", "").toDouble() >= 80.0) {
                                toastTipMiddle("该指令已超时80%，不能进行指令延期申请")
                                return@showCenterListWithCheckPop
                            }
                            // Blocks only when the order was created before the cutoff and now is
                            // after it. Orders created after the cutoff can still be delayed.
                            val createMillis = TimeUtils.string2Millis(orderBean.createTime)
                            val fifthLastDayMills = fifthLastDayMillsOfMonth()
                            // 月底最后5天内不允许对此前创建的指令延期
                            if (createMillis < fifthLastDayMills && TimeUtils.getNowMills() > fifthLastDayMills) {
                                toastTipMiddle("月底最后5天不允许延期")
                                return@showCenterListWithCheckPop
                            }
                        }
                        // Builds the H5 flow URL with the group type, order id and session id as
                        // query parameters and opens it in WebActivity.
                        val url = HttpConstants.h5_base_url + "businessFlow?system=10&procInsType=INS_" +
                                orderBean.groupType + "&detailId=" + orderBean.insOrderId + "&userToken=" +
                                UserInfoStore.sessionID
                        WebActivity.jump(this, url, "指令延期申请")
                    }
                    "批注" -> {
                        isPopShowing = true
                        CommonDialogUtils.showInputDialog(this, "提示",
                            "确定要进行指令批注？", null, "请输入", "请输入",
                            popupAbstract = AnnotationOrderPopup(this), listener = { inputStr: String ->
                                mViewModel.annotationOrder(orderBean, "", inputStr)
                            })
                    }
                    "投诉" -> {
                        // Only the first responsible user may complain, and only while insNode is
                        // not 30, 31, 32 or 33.
                        if (curUserId != orderBean.firstUserId) {
                            toastTipMiddle("指令第一责任人才能进行投诉")
                            return@showCenterListWithCheckPop
                        }
                        if (orderBean.insNode != "30" && orderBean.insNode != "31"
                            && orderBean.insNode != "32" && orderBean.insNode != "33") {
                            ComplaintActivity.jump(this, orderBean.insOrderId, orderBean.groupType ?: "0")
                        } else {
                            toastTipMiddle("指令已结束，不能进行投诉")
                        }
                    }
                    "进度填写" -> {
                        // insSource 12 or 13 opens the personal progress editor, 14 opens the
                        // group editor, and any other value does nothing.
                        if (orderBean.insSource != "12" && orderBean.insSource != "13") {
                            if (orderBean.insSource == "14") {
                                GroupPerformEditActivity.jump(this, orderBean, null)
                            }
                        } else {
                            PersonalPerformEditActivity.jump(this, orderBean, null)
                        }
                    }
                }
            }
        }
    }

    override fun viewModelClass() = ChattingViewModel::class.java

    companion object {
        const val RECORD_BEAN = "record_bean"
        const val ORDER_BEAN = "order_bean"
        /**
         * Starts the screen for a record, which initEvents reads back with getSerializableExtra
         * under RECORD_BEAN. ORDER_BEAN is read in onNewIntent.
         */
        @JvmStatic
        fun jump(context: Context, recordBean: MessageRecordBean) {
            context.startActivity(Intent(context, ChattingActivity::class.java).apply {
                putExtra(RECORD_BEAN, recordBean)
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the pending-order badge each time the screen returns to the foreground.
        mViewModel.countWaitMe(recordBean ?: return)
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_chatting_activity
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when(errorState) {
            // A failed history load only stops the refresh spinner. pageNum keeps its incremented
            // value.
            ChattingViewModel.get_chat_history_failed -> {
                if (findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing == true) {
                    findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
                }
            }
            ChattingViewModel.get_recover_history_failed -> toastFailedMiddle(errorMsg)
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when(successState) {
            ChattingViewModel.received_order_success -> {
                toastSuccessMiddle("领取指令成功")
            }
            ChattingViewModel.terminate_order_success -> {
                toastSuccessMiddle("终止指令成功")
            }
            ChattingViewModel.compete_order_success -> {
                toastSuccessMiddle("完成指令成功")
            }
            ChattingViewModel.transfer_order_success -> {
                toastSuccessMiddle("转派指令成功")
            }
            ChattingViewModel.fail_order_success -> {
                toastSuccessMiddle("驳回指令成功")
            }
            ChattingViewModel.accept_order_success -> {
                toastSuccessMiddle("通过指令成功")
            }
            ChattingViewModel.annotation_order_success -> {
                toastSuccessMiddle("批注指令成功")
            }
            ChattingViewModel.delete_msg_success -> {
                // successMsg carries the deleted message's clientMsgId.
                val postIndex = mAdapter.data.indexOfFirst { it.clientMsgId == successMsg }
                if (postIndex != -1) {
                    mAdapter.removeAt(postIndex)
                }
            }
            ChattingViewModel.get_in_group_members_success -> {
                // successMsg is the member count, and it is shown only for group chats.
                if ((chatInfoBean?.chatType ?: "") == "1") {
                    findViewById<TextView>(R.id.tvGroupMemberNumber)?.text = "($successMsg)"
                }
            }
        }
    }

    /**
     * Hands picked images or videos to the view model. The upload result comes back through
     * serverFileBean.
     */
    fun dealImageOrVideo(result: ArrayList<LocalMedia>) {
        mViewModel.uploadImageOrVideo(result)
    }

    /**
     * A new intent with an ORDER_BEAN extra packages that order as a message, then appends it,
     * sends it and scrolls to it. A non-null intent without that extra shows an error toast.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val orderBean = intent.getSerializableExtra(ORDER_BEAN) as? OrderBean
            if (orderBean != null) {
                LogUtils.e("------------${GsonUtils.toJson(orderBean)}--------------")
                PackagingUtils.packageOrderMessageBean(
                    orderBean, recordBean, curUserAvatar, isExceedFiveMinutes(), curStationBean, curWellBean
                ).apply {
                    mAdapter.addData(this)
                    WebSocketManager.instance.sendMessage(GsonUtils.toJson(this))
                    quickScrollToBottom()
                }
            } else {
                toastFailedMiddle("发生了未知错误")
            }
        }
    }

    override fun onDestroy() {
        // Unregisters the keyboard listener and removes the observeForever observer. Without that
        // removal, the application-level LiveData would keep calling into this destroyed activity.
        KeyboardUtils.unregisterSoftInputChangedListener(window)
        (BaseApplication.thisApplication as? OproApp)?.appViewModel?.socketMessage?.removeObserver(msgObserver)
        super.onDestroy()
    }

    /**
     * Scrolls to the last item only when isLastItemVisible is true; it is used for pushed
     * messages.
     */
    private fun smoothScrollToBottom() {
        if (mAdapter.data.isEmpty()) return
        if (isLastItemVisible) {
            findViewById<RecyclerView>(R.id.messageListView)?.scrollToPosition(mAdapter.data.size - 1)
        }
    }

    //快速跳底
    private fun quickScrollToBottom() {
        // Always jumps to the last item, whatever the current scroll position.
        if (mAdapter.data.isEmpty()) return
        findViewById<RecyclerView>(R.id.messageListView)?.scrollToPosition(mAdapter.data.size - 1)
    }

    private fun quickScrollToTop() {
        if (mAdapter.data.isEmpty()) return
        findViewById<RecyclerView>(R.id.messageListView)?.scrollToPosition(0)
    }

    override fun onBackPressed() {
        // Back first closes the input's operation panel when it is visible; only the next press
        // leaves the screen.
        val isShow = findViewById<MessageInput>(R.id.messageInput)?.operationRecycler?.visibility == View.VISIBLE
        if (isShow) {
            findViewById<MessageInput>(R.id.messageInput)?.hideRecyclerView()
        } else {
            super.onBackPressed()
        }
    }

    override fun onSingleClick(view: View) {
        when(view.id) {
            R.id.rlOrder -> {
                // Order record and details open only after chatInfoBean has arrived. Details pick
                // the single-chat or group screen by chatType "0" or "1".
                OrderRecordActivity.jump(this, chatInfoBean ?: return)
            }
            R.id.ivGroupDetails -> {
                if (chatInfoBean?.chatType == "0") {
                    AloneChatDetailsActivity.jump(this, recordBean ?: return, chatInfoBean ?: return)
                } else if (chatInfoBean?.chatType == "1") {
                    GroupDetailsActivity.jump(this@ChattingActivity, recordBean ?: return, chatInfoBean ?: return)
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Turning to landscape is answered by forcing portrait again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ScreenUtils.setPortrait(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1004 is the request started in onSendFile. The picked URI is resolved to a path; an
        // empty path or a zero-length file shows a tip, otherwise the file is uploaded and comes
        // back through serverFileBean.
        if (requestCode == 1004) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) return
                val uri = data.data
                if (uri != null) {
                    val path = DocFileUtils.getPath(this, uri)
                    LogUtils.e("---------file path = $path-----------------")
                    LogUtils.e("---------file length = ${FileUtils.getLength(path)}-----------------")
                    if (StringUtils.isEmpty(path) || FileUtils.getLength(path) <= 0) {
                        toastTipMiddle("未找到该文件")
                        return
                    }
                    mViewModel.uploadFile(path ?: "")
                }
            }
        }
    }

    /**
     * Cutoff for the month-end delay rule: the last day of the current month at 23:59:59, minus
     * five days. In a 31-day month, the 31st at 23:59:59 becomes the 26th at 23:59:59.
     * Milliseconds keep whatever value they had when the calendar was created.
     */
    private fun fifthLastDayMillsOfMonth(): Long {
        val c = Calendar.getInstance()
        c.time = Date()
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH))
        c.set(Calendar.HOUR_OF_DAY, 23) //具体时分秒可自定义时间
        c.set(Calendar.MINUTE, 59)
        c.set(Calendar.SECOND, 59)
        val lastTime = c.time
        // 5 * 24 * 3600 * 1000 is 432,000,000, which fits in an Int, so the Int product does not
        // overflow before it is subtracted from the Long.
        val times = lastTime.time - 5 * 24 * 3600 * 1000
        LogUtils.e("当月倒数第五天最后一秒的时间戳：" + times + "  字符串 =  " + TimeUtils.millis2String(times))
        return times
    }
}
