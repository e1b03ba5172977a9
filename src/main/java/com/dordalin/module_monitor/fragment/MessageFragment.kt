/*
 * Shows the user's chat sessions in a refreshable list and lets them filter it by name, open a
 * chat, pin or unpin it, or hide it. MessageViewModel.chatList() publishes results to
 * messageRecordList, and observe() both keeps a full copy locally and diffs the result into the
 * adapter. The search box rebuilds the adapter's rows from that local copy. Reloads come from
 * onResume, pull-to-refresh, the error view's click and incoming socket messages. A successful pin
 * or unpin restarts the refresh view, and a successful hide removes the row locally.
 */
package com.dordalin.module_monitor.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import com.dordalin.module_library.app.OproApp
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ChattingActivity
import com.dordalin.module_monitor.adapter.ChatRecordAdapter
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.chat.ChatConstants
import com.dordalin.module_monitor.chat.MessageBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.utils.NewMessageNotifyUtils
import com.dordalin.module_monitor.vm.MessageViewModel
import com.dordalin.module_monitor.widget.ChatDiffCallback
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.RomUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import kotlinx.android.synthetic.main.main_message_list_fragment.*

/**
 *  消息列表界面
 */

class MessageFragment : BaseVMFragment<MessageViewModel>() {


    companion object {
        const val WELL_BEAN: String = "well_bean"
    }

    // Built in initEvents inside emptyLayout and kept so the search watcher, result observers and
    // callbacks can reach it; it stays null if emptyLayout is absent.
    private var mAdapter: ChatRecordAdapter? = null
    private var isResume = false


    // Unfiltered list from the last non-empty load, which search filters from and restores when
    // the keyword is cleared.
    private var messageRecordList = arrayListOf<MessageRecordBean>()


    override fun getLayoutResId(): Int = R.layout.main_message_list_fragment

    override fun initEvents() {
        setOnClickListener(R.id.ivClearContent)
        // Emptied so that filtering before the first load cannot show sessions from an earlier
        // view.
        messageRecordList.clear()
        emptyLayout?.apply {
            // Starts with no rows; the diff callback is what setDiffNewData in observe() uses to
            // compare old and new lists.
            val adapter = ChatRecordAdapter(arrayListOf()).apply {
                setDiffCallback(ChatDiffCallback())
                //跳转到会话
                setOnItemClickListener { adapter, view, position ->
                    val bean = adapter.data[position] as MessageRecordBean
                    // If the fragment has no context, the click is dropped.
                    this@MessageFragment.mContext?.let {
                        ChattingActivity.jump(it, bean)
                    }
                }
                setOnLongAttachOperationListener(object :
                    ChatRecordAdapter.OnLongAttachOperationListener {
                    override fun onSetTop(bean: MessageRecordBean) {
                        mViewModel.toTop(bean.chatId)
                    }

                    override fun noTop(bean: MessageRecordBean) {
                        mViewModel.noTop(bean.chatId)
                    }

                    override fun onHidden(bean: MessageRecordBean) {
                        activity?.let {
                            // The hide request is sent only from the dialog's confirm action; its
                            // result returns in onSuccess as hide_chat_success.
                            CommonDialogUtils.showConfirmDialog(
                                it,
                                "提示",
                                "确定不显示该聊天？",
                                null,
                                null,
                                false,
                                false,
                                false,
                                false,
                                false,
                                null,
                                {
                                    mViewModel.hideChat(bean.chatId)
                                },
                                null
                            )
                        }
                    }

                })

            }
            mAdapter = adapter
            setAdapter(adapter)
            // The error view and pull-to-refresh both go through requestData, so each gets the
            // same loading behaviour.
            setErrorClickListener {
                requestData()
            }
            setMode(2)
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    requestData()
                }

                override fun onRefreshLoadMore() {

                }
            })
        }

        etSearchKeyword?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                // Matching is a case-sensitive substring test on chatName. For example, with
                // sessions named "abc" and "xyz", typing "ab" leaves only "abc", and clearing the
                // text puts both back from messageRecordList.
                override fun afterTextChanged(s: Editable?) {
                    val sstr: CharSequence = s ?: "";
                    if (!StringUtils.isEmpty(sstr)) {
                        ivClearContent?.visibility = View.VISIBLE
                        // The adapter's list is cleared and refilled in place, then fully redrawn,
                        // bypassing the diff used for loads.
                        mAdapter?.data?.clear()
                        mAdapter?.addData(messageRecordList.filter {
                            it.chatName.contains(sstr)
                        } as Collection<MessageRecordBean>)
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        ivClearContent?.visibility = View.GONE
                        mAdapter?.data?.clear()
                        mAdapter?.addData(messageRecordList)
                        mAdapter?.notifyDataSetChanged()
                    }
                }

            })
        }

        //监听网络状态
        (BaseApplication.thisApplication as? OproApp)?.appViewModel?.isNetAvailable?.observe(
            this
        ) {
            // The network tip is visible only while the app reports no network.
            tvNetErrorTip?.visibility = if (it) View.GONE else View.VISIBLE
        }

        // A failure to register the socket observer is only logged, so the rest of setup still
        // completes.
        try {
            registerIm()
        } catch (e: Exception) {
            LogUtils.e("exception = ${e.message}")
        }


    }

    //忽略自己发送的非201消息；收到201且为会话相关的包类型时刷新会话列表
    private fun registerIm() {
        (BaseApplication.thisApplication as? OproApp)?.appViewModel?.socketMessage?.observe(
            this
        ) {
            // Each raw socket payload is parsed as JSON into a MessageBean before it is checked.
            GsonUtils.fromJson(it, MessageBean::class.java).also { msgBean ->
                if (msgBean.sendId == UserInfoStore.getUserID() && msgBean.code != ChatConstants.server_send_message) {
                    return@also
                } else {
                    if (msgBean.code == ChatConstants.server_send_message) {
                        isResume = false
                        // Only these package types reload the whole session list; any other type
                        // leaves the list untouched.
                        if (msgBean.packageType == 1 || msgBean.packageType == 2 || msgBean.packageType == 4 || msgBean.packageType == 3 || msgBean.packageType == 5 || msgBean.packageType == 6 || msgBean.packageType == 7 || msgBean.packageType == 8 || msgBean.packageType == 9905 || msgBean.packageType == 9904) {
                            requestData()
                        }
                    }
                }
            }
        }

    }


    private fun requestData() {
        // The loading state is shown only when no rows are displayed, so a reload over existing
        // rows keeps them visible.
        if (mAdapter?.data?.size == 0) {
            emptyLayout?.apply {
                showLoading()
            }
        }
        mViewModel.chatList()
    }


    override fun observe() {


        // An empty result shows the empty state but leaves messageRecordList and the adapter rows
        // as they were.
        mViewModel.messageRecordList.observe(this, Observer { it ->
            if (it.isNotEmpty()) {
                messageRecordList.clear()
                messageRecordList.addAll(it)
                emptyLayout?.showView()
                // The new list is diffed against the shown rows, so only changed items are
                // redrawn.
                mAdapter?.setDiffNewData(it)
            } else {
                emptyLayout?.showEmpty()
            }
            // The refresh indicator is stopped whether or not the result had rows.
            emptyLayout?.onRefreshComplete()
            // On Huawei devices the launcher badge is cleared after every list result.
            if (RomUtils.isHuawei()) {
                mContext?.let {
                    NewMessageNotifyUtils.clearHuaweiBadge(it)
                }
            }

        })

    }

    /**
     * 成功回调
     * @param successState Int 成功状态
     * @param successMsg String 成功消息
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            MessageViewModel.to_top_success -> {
                // Pin and unpin changes are not reordered locally; the refresh view's auto refresh
                // is started instead.
                emptyLayout?.pullToRefreshView?.autoRefresh()
            }
            MessageViewModel.no_top_success -> emptyLayout?.pullToRefreshView?.autoRefresh()

            MessageViewModel.hide_chat_success -> {
                // successMsg carries the hidden chat's chatId. If that row is not in the adapter,
                // for instance because search filtered it out, indexOfFirst returns -1 and nothing
                // is removed.
                mAdapter?.data?.indexOfFirst { it.chatId == successMsg }?.let {
                    if (it != -1) mAdapter?.removeAt(it)
                }
            }
        }
    }


    /**
     * 错误回调
     * @param errorState Int
     * @param errorMsg String
     */
    override fun onError(errorState: Int, errorMsg: String) {

        when (errorState) {
            MessageViewModel.query_chat_list_failed -> {
                // A load failure fills the screen with the error view only when no rows are shown;
                // otherwise a toast is shown and the existing rows stay.
                val isClear = mAdapter?.data?.size == 0
                if (isClear) {
                    emptyLayout?.showError(errorMsg)
                } else {
                    errorMsg.toastFailedMiddle()
                }
                emptyLayout?.onRefreshComplete()
            }
        }

    }


    override fun onSingleClick(view: View) {

        when (view.id) {
            R.id.ivClearContent -> {
                // Setting empty text triggers afterTextChanged, which hides this icon and restores
                // the full list.
                etSearchKeyword?.setTextString("")
                etSearchKeyword?.clearFocus()
            }

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onResume() {
        super.onResume()
        // Clears the shared current chat id on returning to this list, then reloads the sessions.
        MonitorConstants.currentChatID = ""
        requestData()
    }

    override fun viewModelClass(): Class<MessageViewModel> = MessageViewModel::class.java
}
