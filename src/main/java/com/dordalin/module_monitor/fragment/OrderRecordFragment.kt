/*
 * Shows a paged list of order records for one list kind chosen by the page tag, fetched through
 * OrderRecordFraViewModel and displayed by an OrderRecordAdapter inside an EmptyLayout. Row
 * buttons open confirm or input dialogs, or jump to other activities, and the chosen operation
 * goes to a view-model call. Results come back as the rowOrderRecordBean and membersList LiveData
 * handled in observe(), and as numeric states in onSuccess and onError. pageNum is shared by
 * requestData, the refresh listener, the list observer and onError, and it decides whether a
 * response replaces or extends the list. initEvents must read the arguments before any request,
 * because requestData depends on pageTag, searchType and chatInfoBean.
 */
package com.dordalin.module_monitor.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.app.OproApp
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ApprovalActivity
import com.dordalin.module_monitor.activity.ComplaintActivity
import com.dordalin.module_monitor.activity.GroupPerformEditActivity
import com.dordalin.module_monitor.activity.InvoiceActivity
import com.dordalin.module_monitor.activity.OrderDetailsSubActivity
import com.dordalin.module_monitor.activity.OrderRecordActivity
import com.dordalin.module_monitor.activity.PersonalPerformEditActivity
import com.dordalin.module_monitor.activity.ReturnActivity
import com.dordalin.module_monitor.activity.ScoreDetailsListActivity
import com.dordalin.module_monitor.activity.SettlementActivity
import com.dordalin.module_monitor.activity.SignExeActivity
import com.dordalin.module_monitor.adapter.OrderRecordAdapter
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.bean.OrderRecordBean
import com.dordalin.module_monitor.chat.ChatConstants
import com.dordalin.module_monitor.chat.MessageBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.listener.OnChooseQueryOrderTypeCallback
import com.dordalin.module_monitor.listener.OnCreateOrderCallback
import com.dordalin.module_monitor.vm.OrderRecordFraViewModel
import com.dordalin.module_monitor.widget.CreateOrderOrApprovalConfirmPop
import com.dordalin.module_monitor.widget.CustomPartShadowPopupView
import com.dordalin.module_monitor.widget.DepartCreateOrderOrApprovalConfirmPop
import com.dordalin.module_monitor.widget.TransAllMemberChoosePop
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.BasePopupView
import com.drarerix.lib_xpopup.listener.XPopupAbstract
import java.util.Calendar
import java.util.Date

class OrderRecordFragment : BaseVMFragment<OrderRecordFraViewModel>() {

    companion object {
        /**
         * Argument key for the list kind, read into pageTag in initEvents; it falls back to "0"
         * when absent.
         */
        const val PAGE_TAG = "page_tag"
        /**
         * Argument key for a serializable ChatInfoBean, which is passed unchanged to every
         * orderList request.
         */
        const val CHAT_INFO_BEAN = "chat_info_bean"
    }

    /**
     * One-based page index: refresh, search edits and list refreshes reset it to 1, load-more
     * increments it, and onError steps it back after a failed later page.
     */
    private var pageNum = 1

    /**
     * Holds the order being transferred across the asynchronous gap between onTransferOrder asking
     * for group members and the membersList observer opening the member chooser.
     */
    private var curOrderRecordBean: OrderRecordBean? = null

    private var mAdapter: OrderRecordAdapter? = null

    /**
     * List kind. "4", "7" and "8" enable the search box, "5" and "6" send searchType instead of
     * keywords, "-1" enables socket refreshes, and "0", "4", "5" and "9" drive count updates.
     */
    private var pageTag = "0"
    /**
     * Filter sent to the server only when pageTag is "5" or "6"; for pageTag "4" it also picks the
     * header label in observe().
     */
    private var searchType = "todayWaitMe"

    private var chatInfoBean: ChatInfoBean? = null

    override fun getLayoutResId(): Int = R.layout.main_order_record_fragment

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.llSearchType -> {
                showPartShadow(view)
            }
            // Setting empty text fires the watcher's empty branch, which hides this icon and
            // reloads page 1 with no keyword.
            R.id.ivClearContent -> {
                this.view?.findViewById<EditText>(R.id.etSearchKeyword)?.setTextString("")
                this.view?.findViewById<EditText>(R.id.etSearchKeyword)?.clearFocus()
            }
        }
    }

    /**
     * Anchors the filter popup under the tapped view; a chosen tag replaces searchType and reloads
     * the list through refreshList.
     */
    private fun showPartShadow(v: View) {
        val mContext = mContext ?: return
        val partShadowPopupView = CustomPartShadowPopupView(mContext)
        partShadowPopupView.setOnChooseQueryOrderTypeCallback(
            object : OnChooseQueryOrderTypeCallback() {
                override fun onChooseOrderType(tag: String, tagString: String) {
                    searchType = tag
                    refreshList()
                }
            })
        XPopup.Builder(mContext)
            .atView(v)
            .isClickThrough(false)
            .isCenterHorizontal(true)
            .autoOpenSoftInput(false)
            .asCustom(partShadowPopupView)
            .show()
    }

    override fun initEvents() {
        // Missing arguments fall back to the same defaults as the field initialisers, so a bare
        // fragment lists pageTag "0" with "todayWaitMe".
        pageTag = arguments?.getString(PAGE_TAG) ?: "0"
        searchType = arguments?.getString("search_type") ?: "todayWaitMe"
        chatInfoBean = arguments?.getSerializable(CHAT_INFO_BEAN) as? ChatInfoBean
        // Only these three tags show the search bar and wire the clear icon and the text watcher.
        if (pageTag == "4" || pageTag == "7" || pageTag == "8") {
            view?.findViewById<RelativeLayout>(R.id.rlSearch)?.visibility = View.VISIBLE
            setOnClickListener(R.id.ivClearContent)
            view?.findViewById<EditText>(R.id.etSearchKeyword)?.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Each edit reloads from page 1 with the current text taken through getKeywords;
                // the two branches differ only in whether the clear icon shows.
                override fun afterTextChanged(s: Editable?) {
                    if (!StringUtils.isEmpty(s)) {
                        view?.findViewById<ImageView>(R.id.ivClearContent)?.visibility =
                            View.VISIBLE
                        pageNum = 1
                        requestData()
                    } else {
                        view?.findViewById<ImageView>(R.id.ivClearContent)?.visibility =
                            View.GONE
                        pageNum = 1
                        requestData()
                    }
                }

            })
        }
        // All list wiring depends on the EmptyLayout being found; without it mAdapter stays null
        // and every later mAdapter?. call does nothing.
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.let { emptyLayout ->
            mAdapter = OrderRecordAdapter(arrayListOf())
            // A row tap opens the details screen, with groupType defaulting to "0" and taskId to
            // an empty string when null.
            mAdapter?.setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as OrderRecordBean
                OrderDetailsSubActivity.jump(
                    mContext ?: return@setOnItemClickListener,
                    bean.insOrderId, bean.groupType ?: "0", bean.taskId ?: ""
                )
            }
            mAdapter?.setOnClickOperationListener(
                object : OrderRecordAdapter.OnClickOperationListener {
                    override fun toOrderDetails(bean: OrderRecordBean) {
                        OrderDetailsSubActivity.jump(
                            mContext ?: return,
                            bean.insOrderId, bean.groupType ?: "0", bean.taskId ?: ""
                        )
                    }

                    // Receive and terminate call the view model only after the user confirms;
                    // their results arrive as success states 0 and 1.
                    override fun onReceiveOrder(bean: OrderRecordBean) {
                        CommonDialogUtils.showConfirmDialog(
                            mContext ?: return,
                            "提示",
                            "确定要领取该指令？"
                        ) {
                            mViewModel.receiveOrder(bean)
                        }
                    }

                    override fun onTerminateOrder(bean: OrderRecordBean) {
                        CommonDialogUtils.showConfirmDialog(
                            mContext ?: return,
                            "提示",
                            "确定要终止该指令？"
                        ) {
                            mViewModel.terminateOrder(bean)
                        }
                    }

                    // An empty append text only shows a tip and sends nothing; any other text goes
                    // to appendOrder.
                    override fun onAppendOrder(bean: OrderRecordBean) {
                        CommonDialogUtils.showInputDialog(
                            mContext ?: return,
                            "提示",
                            "确定要追加该指令？",
                            okText = "追加"
                        ) {
                            if (StringUtils.isEmpty(it)) {
                                "请输入追加内容".toastTipMiddle()
                            } else {
                                mViewModel.appendOrder(bean, it)
                            }
                        }
                    }

                    // Transfer runs in two steps: remember the order here, fetch group members,
                    // then the membersList observer lets the user pick a member and enter a note.
                    override fun onTransferOrder(bean: OrderRecordBean) {
                        curOrderRecordBean = bean
                        mViewModel.groupMembers()
                    }

                    // insSource "8" to "11" each open their own activity with taskId and
                    // insProjectId; any other value, null included, falls back to the details
                    // screen.
                    override fun onCompleteOrder(bean: OrderRecordBean) {
                        if (bean.insSource == "8") {
                            SignExeActivity.jump(
                                mContext ?: return,
                                bean.taskId ?: "",
                                bean.insProjectId
                            )
                        } else if (bean.insSource == "9") {
                            SettlementActivity.jump(
                                mContext ?: return,
                                bean.taskId ?: "",
                                bean.insProjectId
                            )
                        } else if (bean.insSource == "10") {
                            InvoiceActivity.jump(
                                mContext ?: return,
                                bean.taskId ?: "",
                                bean.insProjectId
                            )
                        } else if (bean.insSource == "11") {
                            ReturnActivity.jump(
                                mContext ?: return,
                                bean.taskId ?: "",
                                bean.insProjectId
                            )
                        } else {
                            OrderDetailsSubActivity.jump(
                                mContext ?: return,
                                bean.insOrderId, bean.groupType ?: "0", bean.taskId ?: ""
                            )
                        }
                    }

                    // Unlike append, the typed text is sent even when empty, with an empty string
                    // as the second argument.
                    override fun failOrder(bean: OrderRecordBean) {
                        CommonDialogUtils.showInputDialog(
                            mContext ?: return,
                            "提示",
                            "确定要驳回该指令？",
                            okText = "操作说明"
                        ) {
                            mViewModel.failOrder(bean, "", it)
                        }
                    }

                    override fun annotationOrder(bean: OrderRecordBean) {
                        CommonDialogUtils.showInputDialog(
                            mContext ?: return,
                            "提示",
                            "确定要进行指令批注？",
                            okText = "请输入",
                            hintQr = "请输入"
                        ) {
                            mViewModel.annotationOrder(bean, it)
                        }
                    }

                    // The menu is built per order: annotation and complaint always appear, the
                    // extension entry only for the first responsible user while insNode is "01" or
                    // "10", and the progress entry only for that user with insSource "12" to "14".
                    override fun moreOperation(bean: OrderRecordBean) {
                        val list = arrayListOf<String>()
                        list.add("批注")
                        list.add("投诉")
                        if (UserInfoStore.userID == bean.firstUserId && (bean.insNode == "01" || bean.insNode == "10")) {
                            list.add("指令延期申请")
                        }
                        if (UserInfoStore.userID == bean.firstUserId && (bean.insSource == "12" || bean.insSource == "13" || bean.insSource == "14")) {
                            list.add("进度填写")
                        }
                        CommonDialogUtils.showCenterListWithCheckPop(
                            mContext ?: return,
                            "更多操作",
                            list.toTypedArray()
                        ) { _, text ->
                            when (text) {
                                "批注" -> {
                                    // Same annotation dialog as annotationOrder, but with a
                                    // dismiss callback that does nothing.
                                    CommonDialogUtils.showInputDialog(
                                        mContext ?: return@showCenterListWithCheckPop,
                                        "提示",
                                        "确定要进行指令批注？",
                                        okText = "请输入",
                                        hintQr = "请输入",
                                        xPopupCallback = object : XPopupAbstract() {
                                            override fun onDismiss(popupView: BasePopupView?) {
                                            }
                                        }
                                    ) {
                                        mViewModel.annotationOrder(bean, it)
                                    }
                                }

                                "投诉" -> {
                                    // The complaint check happens at tap time: only the first
                                    // responsible user may complain, and insNode "30", "31" or
                                    // "32" blocks it with a tip.
                                    if (UserInfoStore.userID == bean.firstUserId) {
                                        if (bean.insNode == "30" || bean.insNode == "31" || bean.insNode == "32") {
                                            "指令已结束，不能进行投诉".toastTipMiddle()
                                        } else {
                                            ComplaintActivity.jump(
                                                mContext ?: return@showCenterListWithCheckPop,
                                                bean.insOrderId, bean.groupType ?: ""
                                            )
                                        }
                                    } else {
                                        "指令第一责任人才能进行投诉".toastTipMiddle()
                                    }
                                }

                                "指令延期申请" -> {
                                    // The menu filter is checked again here, and each failed rule
                                    // shows its tip and ends the handler before the web page
                                    // opens.
                                    if (UserInfoStore.userID != bean.firstUserId) {
                                        "你不是该指令第一责任人，不能进行该指令延期".toastTipMiddle()
                                        return@showCenterListWithCheckPop
                                    }
                                    if (bean.insNode != "01" && bean.insNode != "10") {
                                        "只有待领取和执行中的指令才可以进行指令延期".toastTipMiddle()
                                        return@showCenterListWithCheckPop
                                    }
                                    // Both time limits apply only when timeUsed is non-empty; a
                                    // blank value skips straight to opening the extension page.
                                    if (!StringUtils.isEmpty(bean.timeUsed)) {
                                        // Strips the percent sign before parsing, so "85%" becomes
                                        // 85.0 and is blocked, while "79.5%" passes.
                                        val timeUsedDouble = bean.timeUsed.replace("%", "").toDouble()
                                        if (timeUsedDouble >= 80) {
                                            "该指令已超时80%，不能进行指令延期申请".toastTipMiddle()
                                            return@showCenterListWithCheckPop
                                        }
                                        val createTime = TimeUtils.string2Millis(bean.createTime)
                                        val fifthLastMills = fifthLastDayMillsOfMonth()
                                        // Blocks only orders created before the cutoff once the
                                        // current time is past it. In a 30-day month the cutoff is
                                        // day 25 at 23:59:59: an order created on day 20 and
                                        // extended on day 27 is blocked, but one created on day 26
                                        // is allowed.
                                        if (createTime < fifthLastMills && TimeUtils.getNowMills() > fifthLastMills) {
                                            "月底最后5天不允许延期".toastTipMiddle()
                                            return@showCenterListWithCheckPop
                                        }
                                    }
                                    // The extension flow is a web page built from groupType,
                                    // insOrderId and the current session id, opened in
                                    // WebActivity.
                                    val url =
                                        HttpConstants.h5_base_url + "businessFlow?system=10&procInsType=INS_" + bean.groupType + "&detailId=" + bean.insOrderId + "&userToken=" + UserInfoStore.sessionID
                                    WebActivity.jump(
                                        mContext ?: return@showCenterListWithCheckPop,
                                        url,
                                        "指令延期申请"
                                    )
                                }

                                "进度填写" -> {
                                    // Copies six fields into an OrderBean; insSource "12" or "13"
                                    // opens the personal editor and "14" the group editor, with
                                    // null as the second argument.
                                    val orderBean = OrderBean()
                                    orderBean.insName = bean.insName
                                    orderBean.insText = bean.insText
                                    orderBean.insOrderId = bean.insOrderId
                                    orderBean.insSource = bean.insSource
                                    orderBean.planNumber = bean.planNumber
                                    orderBean.planUnit = bean.planUnit
                                    if (bean.insSource == "12" || bean.insSource == "13") {
                                        PersonalPerformEditActivity.jump(
                                            mContext ?: return@showCenterListWithCheckPop,
                                            orderBean, null
                                        )
                                    } else if (bean.insSource == "14") {
                                        GroupPerformEditActivity.jump(
                                            mContext ?: return@showCenterListWithCheckPop,
                                            orderBean, null
                                        )
                                    }
                                }
                            }
                        }
                    }

                    override fun approvalOrder(bean: OrderRecordBean) {
                        // groupType "0" uses the importance-based time gap and "1" the department
                        // one, converted to Int as the popup default; any other groupType does
                        // nothing.
                        if (bean.groupType == "0") {
                            CreateOrderOrApprovalConfirmPop(
                                mContext ?: return,
                                MonitorChatConstants.getTimeGapByImportance(bean.insImportance).toInt(),
                                bean.insModel,
                                object : OnCreateOrderCallback() {
                                    override fun onCreateOrApprovalOrder(timeGap: Int) {
                                        // The time gap the user confirms in the popup, not the
                                        // default, goes to approvalOrder.
                                        mViewModel.approvalOrder(bean, "", "", timeGap)
                                    }
                                }
                            ).showPopView()
                        } else if (bean.groupType == "1") {
                            DepartCreateOrderOrApprovalConfirmPop(
                                mContext ?: return,
                                MonitorChatConstants.getTimeGapByDeptImportance(bean.insImportance).toInt(),
                                bean.insModel,
                                object : OnCreateOrderCallback() {
                                    override fun onCreateOrApprovalOrder(timeGap: Int) {
                                        mViewModel.approvalOrder(bean, "", "", timeGap)
                                    }
                                }
                            ).showPopView()
                        }
                    }

                    override fun refuseOrder(bean: OrderRecordBean) {
                        CommonDialogUtils.showInputDialog(
                            mContext ?: return,
                            "提示",
                            "确定拒绝执行该指令？",
                            okText = "操作说明"
                        ) {
                            mViewModel.refuseOrder(bean, "", it)
                        }
                    }

                    // Acceptance has no dialog of its own and only opens the details screen.
                    override fun acceptanceOrder(bean: OrderRecordBean) {
                        OrderDetailsSubActivity.jump(
                            mContext ?: return, bean.insOrderId, bean.groupType ?: "0",
                            bean.taskId ?: ""
                        )
                    }
                })
            emptyLayout.setAdapter(mAdapter)
            // Retry from the error view reloads whatever page pageNum currently holds.
            emptyLayout.setErrorClickListener {
                requestData()
            }
            emptyLayout.setMode(1)
            emptyLayout.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }

                // Load-more advances pageNum before requesting; if the request fails, onError
                // steps it back so the same page is asked for again.
                override fun onRefreshLoadMore() {
                    pageNum += 1
                    requestData()
                }
            })
        }
        // Only the "-1" list listens to socket messages.
        if (pageTag == "-1") {
            registerIm()
        }
    }

    /**
     * Observes the application-wide socket message LiveData for this fragment's lifecycle, only
     * when the application is an OproApp, and parses each payload as a MessageBean.
     */
    private fun registerIm() {
        (BaseApplication.thisApplication as? OproApp)?.appViewModel?.socketMessage?.observe(this, {
            val message = GsonUtils.fromJson(it, MessageBean::class.java)
            // The user's own messages are ignored unless they carry the server-send code.
            if (message.sendId == UserInfoStore.userID && message.code != ChatConstants.server_send_message) {
                return@observe
            }
            // A refresh happens only for server-send messages with packageType 5 or 9902; other
            // codes and types are ignored.
            if (message.code == ChatConstants.server_send_message && (message.packageType == 5 || message.packageType == 9902)) {
                refreshList()
            }
        })
    }

    /**
     * The full loading view shows only for page 1 when the list is empty, so refreshing a filled
     * list keeps the old rows visible until data arrives.
     */
    private fun requestData() {
        if (pageNum == 1) {
            if (mAdapter?.data?.size == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
            }
        }
        // The fourth argument is searchType for tags "5" and "6" and the keyword text for every
        // other tag.
        mViewModel.orderList(
            chatInfoBean, pageTag, pageNum,
            if (pageTag == "5" || pageTag == "6") searchType else getKeywords()
        )
    }

    /**
     * A hosting OrderRecordActivity's keyword wins over the fragment's own search box, even for
     * tags "4", "7" and "8".
     */
    private fun getKeywords(): String {
        if (activity is OrderRecordActivity) {
            return (activity as? OrderRecordActivity)?.searchKeyword ?: ""
        }
        if (pageTag == "4" || pageTag == "7" || pageTag == "8") {
            return (view?.findViewById<EditText>(R.id.etSearchKeyword)?.text ?: return "").toString()
        }
        return ""
    }

    override fun viewModelClass(): Class<OrderRecordFraViewModel> =
        OrderRecordFraViewModel::class.java

    override fun observe() {
        // Page 1 replaces the adapter data and later pages append; a null rows list counts as
        // empty.
        mViewModel.rowOrderRecordBean.observe(this, {
            val rows = it.rows as ArrayList<OrderRecordBean>? ?: arrayListOf()
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(rows)
            if ((mAdapter?.data?.size ?: 0) == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            // Only an empty page turns off load-more, so paging continues past a short page until
            // the server returns zero rows; any non-empty page turns it back on.
            if (rows.isEmpty()) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(
                    true
                )
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(
                    false
                )
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // For tag "4", the header shows the chosen filter with the server's total; an unknown
            // searchType leaves the label unchanged.
            if (pageTag == "4") {
                when (searchType) {
                    "todayWaitMe" -> {
                        view?.findViewById<TextView>(R.id.tvSearchType)?.text =
                            "今日待办(${it.total})"
                    }
                    "monthWaitMe" -> {
                        view?.findViewById<TextView>(R.id.tvSearchType)?.text =
                            "本月待办(${it.total})"
                    }
                    "allWaitMe" -> {
                        view?.findViewById<TextView>(R.id.tvSearchType)?.text =
                            "全部待办(${it.total})"
                    }
                    "weekWaitMe" -> {
                        view?.findViewById<TextView>(R.id.tvSearchType)?.text =
                            "本周待办(${it.total})"
                    }
                    "monthLate" -> {
                        view?.findViewById<TextView>(R.id.tvSearchType)?.text =
                            "逾期未完成(${it.total})"
                    }
                }
            }
            // The total is reported to the host only when both the tag and the host type match:
            // "5" with ScoreDetailsListActivity, "0" with OrderRecordActivity, and "9" with
            // ApprovalActivity.
            if (pageTag == "5" && mContext is ScoreDetailsListActivity) {
                (mContext as? ScoreDetailsListActivity)?.setWaitMeNumber(it.total)
            }
            if (pageTag == "0" && mContext is OrderRecordActivity) {
                (mContext as? OrderRecordActivity)?.refreshResponsibleNum(it.total)
            }
            if (pageTag == "9" && mContext is ApprovalActivity) {
                (mContext as? ApprovalActivity)?.setWaitApproveOrderNum(it.total)
            }
        })
        // The member chooser leaves out the current user and the order's managerId; that id is
        // empty when no order is stored.
        mViewModel.membersList.observe(this, {
            val mContext = mContext ?: return@observe
            val excludeMembers = arrayListOf<MemberBean>()
            val memberBean = MemberBean()
            memberBean.id = UserInfoStore.userID
            excludeMembers.add(memberBean)
            val member = MemberBean()
            member.id = curOrderRecordBean?.managerId ?: ""
            excludeMembers.add(member)
            // Only the first chosen member receives the transfer, and nothing is sent if
            // curOrderRecordBean is null by the time the note is confirmed.
            TransAllMemberChoosePop(
                mContext, true, false, excludeMembers, it as ArrayList<MemberBean>,
                object : OnChooseCallback() {
                    override fun onChooseMember(list: ArrayList<MemberBean>) {
                        CommonDialogUtils.showInputDialog(mContext, "提示", "确定要转派该指令？", okText = "操作说明") { text ->
                            curOrderRecordBean?.let { bean ->
                                mViewModel.transferOrder(bean, list[0].id, text)
                            }
                        }
                    }
                }
            ).showPopView()
        })
    }

    /**
     * Only state 0 is handled: an empty list shows the error view, otherwise a toast keeps the
     * loaded rows visible.
     */
    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            0 -> {
                if (mAdapter?.data?.size == 0) {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
                } else {
                    errorMsg.toastFailedMiddle()
                }
                // A failed later page is requested again on the next load-more.
                if (pageNum > 1) {
                    pageNum -= 1
                }
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            }
        }
    }

    /**
     * Every state except 6 (append) and 7 (annotate) reloads the list after its toast; unknown
     * states are ignored.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            0 -> {
                "领取指令成功".toastSuccessMiddle()
                refreshList()
            }
            1 -> {
                "终止指令成功".toastSuccessMiddle()
                refreshList()
            }
            2 -> {
                "通过指令成功".toastSuccessMiddle()
                refreshList()
            }
            3 -> {
                "转派指令成功".toastSuccessMiddle()
                refreshList()
            }
            4 -> {
                "驳回指令成功".toastSuccessMiddle()
                refreshList()
            }
            5 -> {
                "完成指令成功".toastSuccessMiddle()
                refreshList()
            }
            6 -> {
                "追加指令成功".toastSuccessMiddle()
            }
            7 -> {
                "批注指令成功".toastSuccessMiddle()
            }
            8 -> {
                "同意指令成功".toastSuccessMiddle()
                refreshList()
            }
            9 -> {
                "拒绝指令成功".toastSuccessMiddle()
                refreshList()
            }
        }
    }

    /**
     * Besides auto-refreshing the list, this asks a hosting OrderRecordActivity or a parent
     * ChatFragment to reload its order counts.
     */
    fun refreshList() {
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
        if (activity is OrderRecordActivity) {
            (activity as OrderRecordActivity).refreshOrderNum()
        }
        if (parentFragment is ChatFragment) {
            (parentFragment as ChatFragment).refreshOrderNum()
        }
    }

    /**
     * Reloads every time the fragment resumes, so changes made in screens opened from here show on
     * return.
     */
    override fun onResume() {
        super.onResume()
        refreshList()
    }

    /**
     * 获取当月最后5天开始时的毫秒数
     * */
    private fun fifthLastDayMillsOfMonth(): Long {
        // Takes the month's last day at 23:59:59, keeping the current milliseconds, and subtracts
        // five days (432,000,000 ms, which fits in an Int). For example, a 31-day month gives day
        // 26 at 23:59:59.
        val ca: Calendar = Calendar.getInstance()
        //获取当前月最后一天
        ca.time = Date();
        val last: Int = ca.getActualMaximum(Calendar.DAY_OF_MONTH)
        ca.set(Calendar.DAY_OF_MONTH, last)
        ca.set(Calendar.HOUR_OF_DAY, 23)
        ca.set(Calendar.MINUTE, 59)
        ca.set(Calendar.SECOND, 59)
        return ca.time.time - 5 * 24 * 3600 * 1000
    }
}
