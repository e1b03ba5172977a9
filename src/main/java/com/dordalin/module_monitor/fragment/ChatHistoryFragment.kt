/*
 * Shows one chat's message history as a paged, pull-to-refresh list and opens the images, videos,
 * documents and orders it contains. The fragment arguments supply the message type and chat bean.
 * Filter values come from the host activity on each request when it is a ChatGroupHistoryActivity;
 * otherwise defaults are used. requestData sends the current page and filters to the view model.
 * historyMessageList then replaces or appends the adapter data depending on pageNum, and onError
 * rolls pageNum back when a later page fails.
 */
package com.dordalin.module_monitor.fragment

import android.widget.ImageView
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ChatGroupHistoryActivity
import com.dordalin.module_monitor.activity.OrderDetailsSubActivity
import com.dordalin.module_monitor.adapter.ChatHistoryAdapter
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.chat.MessageBean
import com.dordalin.module_monitor.vm.ChatHistoryViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils
import kotlinx.android.synthetic.main.main_chat_history_fragment.*

class ChatHistoryFragment : BaseVMFragment<ChatHistoryViewModel>() {

    // Empty when the argument is absent, and passed on to the view model as it is.
    private var msgType: String = ""
    private var mAdapter: ChatHistoryAdapter? = null
    // Page index starting at 1. Page 1 replaces the list and higher pages append to it. It is
    // reset on refresh, incremented on load-more and decremented when a later page fails.
    private var pageNum :Int = 1

    override fun lazyLoadData() {

        // Loads through the refresh view, so the first load shows the same refresh state as a user
        // pull.
        emptyLayout?.pullToRefreshView?.autoRefresh()
    }

    private fun requestData() {
        // Nothing to load without the chat the history belongs to
        val chatInfoBean = chatBean ?: return

        // The filter getters are read at call time, so changes made in the host activity apply to
        // the next refresh or page.
        mViewModel.chatHistory(
            chatInfoBean,
            pageNum,
            msgType,
            queryText,
            timeGap.first,
            timeGap.second,
            deptID,
            queryUserID,
            stationBean,
            wellBean
        )
    }

    // Null when the argument is missing or is not a ChatInfoBean, in which case requestData does
    // nothing.
    private var chatBean: ChatInfoBean?=null

    override fun initEvents() {
        arguments?.apply {
            msgType =getString(MSG_TYPE)?:""
            chatBean = getSerializable(CHAT_INFO_BEAN) as? ChatInfoBean
        }




        // Without the layout, no adapter or listeners are installed, so later refreshes have no
        // effect.
        if(emptyLayout==null) {
            return
        }
        mAdapter = ChatHistoryAdapter(mutableListOf())

        mAdapter?.setOnItemClickListener { adapter, _, position ->
            adapter.data[position] as MessageBean

        }
        mAdapter?.setOnClickMessageOperationListener(object : ChatHistoryAdapter.OnClickMessageOperationListener {
            override fun showImage(iv: ImageView, bean: MessageBean) {
                mContext?.let {
                    // The token goes in a bearer Authorization header so the image URL can be
                    // loaded, and the viewer offers a save button.
                    DragPhotoViewUtils.showSingleDragPhotoView(it,
                        iv,
                        bean.url,
                        "Authorization",
                        "Bearer ${UserInfoStore.token}",
                        isShowSaveBtn = true
                    )
                }
            }

            override fun showVideoDetails(bean: MessageBean) {
                PlayUtils.playVideo(bean.url,childFragmentManager,"Authorization","Bearer ${UserInfoStore.token}")
            }

            override fun showFileDetails(bean: MessageBean) {
                // Only document files are handled. A non-empty copy in the downloads folder, named
                // by msgInfo, opens at once; otherwise the file is downloaded and opened when
                // localFilePath emits.
                if(FileUtils.isDocFile(bean.msgInfo)){
                    val files= AppConstants.localExternalDownloadsPath+"/"+bean.msgInfo
                    if(FileUtils.isFileExists(files)&&FileUtils.getLength(files)>0)
                    {
                        mContext?.let { DocFileUtils.openDocFile(it,files) }
                    }
                    else{
                        mViewModel.downloadFile(bean)
                    }
                }
                else{
                    "暂不支持打开此类型的文件".toastTipMiddle()
                }
            }
            override fun showOrderDetails(bean: MessageBean) {
                mContext?.let {
                    // groupType falls back to "0" when it is null.
                    OrderDetailsSubActivity.jump(it,
                        bean.msgBusinessId,
                        bean.groupType?:"0",
                        ""
                    )
                }
            }
        })
        emptyLayout?.setAdapter(mAdapter)


        // Retry requests the same pageNum again.
        emptyLayout?.setErrorClickListener {
            requestData()
        }


        emptyLayout?.setMode(1)
        emptyLayout?.setOnRefreshListener(object : MaterialRefreshListener {
            override fun onRefresh() {
                pageNum = 1
                requestData()
            }

            override fun onRefreshLoadMore() {
                // Asks for the next page; onError undoes this increment if that page fails.
                pageNum++
                requestData()
            }
        })


    }

    // This getter and the ones below return empty or null values unless the host is
    // ChatGroupHistoryActivity, so the fragment still loads under other hosts without filters.
    private val queryText :String
        get() = when (activity) {
            is ChatGroupHistoryActivity -> {
                (activity as ChatGroupHistoryActivity)?.getQueryText()?: ""
            }
            else -> {
                ""
            }
        }



    private val queryUserID :String
        get() = when (activity) {
            is ChatGroupHistoryActivity -> {
                (activity as ChatGroupHistoryActivity)?.getQueryUserID()?: ""
            }
            else -> {
                ""
            }
        }

    private val stationBean :CommonWellBean?
        get() = when (activity) {
            is ChatGroupHistoryActivity -> {
                (activity as ChatGroupHistoryActivity)?.getStationBean()?: null
            }
            else -> {
                null
            }
        }


    private val wellBean :CommonWellBean?
        get() = when (activity) {
            is ChatGroupHistoryActivity -> {
                (activity as ChatGroupHistoryActivity)?.getWellBean()?: null
            }
            else -> {
                null
            }
        }

    // Its first and second values go to chatHistory in that order; both are 0 without the
    // filtering host.
    private val timeGap :Pair<Long, Long>
        get() = when (activity) {
            is ChatGroupHistoryActivity -> {
                (activity as ChatGroupHistoryActivity)?.getTimeGap()?: Pair(0L,0L)
            }
            else -> {
                Pair(0L,0L)
            }
        }

    private val deptID :String
        get() = when (activity) {
            is ChatGroupHistoryActivity -> {
                (activity as ChatGroupHistoryActivity)?.getDeptID()?: ""
            }
            else -> {
                ""
            }
        }

    // Lets code outside the fragment reload the list from the first page.
    fun refreshList() {

        emptyLayout?.pullToRefreshView?.autoRefresh()


    }

    override fun observe() {
        mViewModel.apply {
            historyMessageList.observe (this@ChatHistoryFragment){



                // Page 1 replaces the list. For example, with 20 old items and a refresh that
                // returns 5, the list holds 5; a page 2 of 5 then makes it 10.
                if(pageNum==1)
                    mAdapter?.data?.clear()

                mAdapter?.addData(it)

                val size = mAdapter?.data?.size?:0
                // The empty view depends on the whole list, while the no-more-data flag depends
                // only on this result. An empty page 3 keeps the items visible but stops further
                // load-more.
                if (size== 0) {
                    emptyLayout?.showEmpty()
                }
                else {

                    emptyLayout?.showView()
                }

                if (it.isEmpty()) {
                    emptyLayout?.pullToRefreshView?.setNoMoreData(true)
                }
                else{
                    emptyLayout?.pullToRefreshView?.setNoMoreData(false)
                }
                // Ends the spinner for both refresh and load-more.
                emptyLayout?.onRefreshComplete()
            }

            localFilePath.observe(this@ChatHistoryFragment) {
                it?.apply {
                    // Paths that are not documents are ignored.
                    if(FileUtils.isDocFile(it)){
                        mContext?.let { DocFileUtils.openDocFile(it,this) }
                    }
                }
            }

        }

    }

    // Only chat-history failures are handled; other error states are ignored.
    override fun onError(errorState: Int, errorMsg: String) {
        if (errorState == ChatHistoryViewModel.get_chat_history_failed) {
            // With no items shown, the error view with retry replaces the list; otherwise the
            // items stay and a toast shows the message.
            if(mAdapter?.data?.size==0){
                emptyLayout?.showError(errorMsg)
            }
            else{
                errorMsg?.toastFailedMiddle()

            }
            // A failed later page is requested again on the next load-more.
            if (pageNum > 1) pageNum--
            emptyLayout?.onRefreshComplete()
        }
    }

    override fun getLayoutResId(): Int =R.layout.main_chat_history_fragment

    override fun viewModelClass(): Class<ChatHistoryViewModel> =ChatHistoryViewModel::class.java



    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Keys for the message type string and the serializable ChatInfoBean that initEvents reads
         * from the arguments.
         */
        const val MSG_TYPE ="msg_type"

        const val CHAT_INFO_BEAN ="chat_info_bean"
    }


}
