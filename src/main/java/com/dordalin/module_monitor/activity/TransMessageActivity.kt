/*
 * Lets the user choose a chat to forward content into, confirms the choice in
 * TransMessageConfirmPop, and finishes when that popup is dismissed. The intent carries either a
 * ready MessageBean or only a file path. Every chatList result refills the EmptyLayout adapter. A
 * tap goes through showTransPop: with a MessageBean the popup opens at once; otherwise the record
 * is kept in recordBean, the file is uploaded, and the serverFileBean observer builds the file
 * message and opens the popup.
 */
package com.dordalin.module_monitor.activity

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.TransMessageAdapter
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.chat.MessageBean
import com.dordalin.module_monitor.chat.PackagingUtils
import com.dordalin.module_monitor.listener.OnTransMessageCallback
import com.dordalin.module_monitor.vm.TransMessageViewModel
import com.dordalin.module_monitor.widget.TransMessageConfirmPop
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.FileUtils

class TransMessageActivity : BaseVmActivity<TransMessageViewModel>() {

    private var mAdapter: TransMessageAdapter? = null
    /**
     * When null, a tap uploads the file at filePath instead of forwarding a message.
     */
    private var messageBean: MessageBean? = null
    /**
     * Compared with each tapped record's chatId to tell the popup whether the target is the chat
     * the user came from.
     */
    private var chatID: String = ""
    /**
     * Set before uploadFile so the serverFileBean observer still knows which chat was tapped when
     * the upload result arrives.
     */
    private var recordBean: MessageRecordBean? = null
    private var filePath: String = ""

    override fun getLayoutResId(): Int = R.layout.main_trans_message_activity

    override fun initEvents() {
        messageBean = intent?.getSerializableExtra(TRANS_MESSAGE_BEAN) as? MessageBean
        chatID = intent?.getStringExtra(CUR_CHAT_ID) ?: ""
        filePath = intent?.getStringExtra(FILE_PATH) ?: ""

        findViewById<EmptyLayout?>(R.id.emptyLayout)?.apply {
            mAdapter = TransMessageAdapter(arrayListOf()).apply {
                setOnItemClickListener { adapter, _, position ->
                    (adapter.data[position] as MessageRecordBean).apply {
                        showTransPop(this)
                    }
                }
            }
            setAdapter(mAdapter)

            setErrorClickListener {
                requestData()
            }
            setMode(2)
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    requestData()
                }

                // Left empty because the whole chat list is fetched at once and each result
                // replaces the rows.
                override fun onRefreshLoadMore() {
                }
            })
        }
        mViewModel.chatList()
    }

    private fun requestData() {
        // The full-screen loading state is shown only when nothing is listed yet.
        if (mAdapter?.data?.size == 0) {
            findViewById<EmptyLayout?>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.chatList()
    }

    override fun observe() {
        mViewModel.messageRecordList.observe(this) { list: ArrayList<MessageRecordBean> ->
            if (list.isNotEmpty()) {
                // A non-empty result replaces the rows instead of appending, so repeated refreshes
                // never duplicate chats. An empty result keeps any old rows and shows the empty
                // view.
                mAdapter?.data?.clear()
                mAdapter?.addData(list)

                findViewById<EmptyLayout?>(R.id.emptyLayout)?.showView()
            } else {
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.showEmpty()
            }

            // Runs on both branches so the refresh spinner stops either way.
            findViewById<EmptyLayout?>(R.id.emptyLayout)?.onRefreshComplete()
        }
        mViewModel.serverFileBean.observe(this) { serverFileBean: ServerFileBean ->
            serverFileBean.objSize = FileUtils.getSize(filePath)
            // objSize is first overwritten with the local file's size, then the upload result is
            // packaged for the tapped chat.
            val bean: MessageBean = PackagingUtils.packageFileMessageBean(
                serverFileBean,
                recordBean,
                UserInfoStore.getAvatar(),
                true,
                null,
                null
            )
            // No popup opens without a stored record. On this path the popup is always marked as
            // not the current chat page.
            recordBean?.apply {
                TransMessageConfirmPop(context = this@TransMessageActivity,
                    messageBean = bean,
                    recordBean = this,
                    isCurrentChatPage = false,
                    object : OnTransMessageCallback() {
                        override fun onDismiss() {
                            finish()
                        }
                    },
                    filePath = filePath).showPopView()
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            TransMessageViewModel.query_chat_list_failed -> {
                // A failed load shows the error page only when no rows are listed; otherwise the
                // rows stay and the message is toasted.
                if (mAdapter?.data?.size == 0) {
                    findViewById<EmptyLayout?>(R.id.emptyLayout)?.showError(errorMsg)
                } else {
                    errorMsg.toastFailedMiddle()
                }
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.onRefreshComplete()
            }
        }
    }

    override fun viewModelClass(): Class<TransMessageViewModel> = TransMessageViewModel::class.java

    private fun showTransPop(chatRecordBean: MessageRecordBean) {
        if (messageBean != null) {
            // isCurrentChatPage is true only for the chat named in the intent. For example,
            // CUR_CHAT_ID "a" and a tapped record with chatId "a" give true.
            TransMessageConfirmPop(
                context = this,
                messageBean = messageBean ?: return,
                chatRecordBean,
                chatID == chatRecordBean.chatId,
                object : OnTransMessageCallback() {
                    override fun onDismiss() {
                        finish()
                    }
                }).showPopView()
        } else {
            this.recordBean = chatRecordBean
            mViewModel.uploadFile(filePath)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
    }

    companion object {
        const val TRANS_MESSAGE_BEAN = "trans_message_bean"
        const val CUR_CHAT_ID = "cur_chat_id"
        const val FILE_PATH = "file_path"
    }
}
