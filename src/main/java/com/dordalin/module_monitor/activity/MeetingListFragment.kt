/*
 * Shows a paged list of meetings, either a management list or the user's own meetings, chosen by a
 * boolean fragment argument. initEvents builds the adapter and routes each row action through a
 * confirmation dialog to MeetingListViewModel. It also wires refresh, load-more and retry to
 * requestData, subscribes to a Bus refresh channel and loads the first page. Results come back
 * through the meetingList and countMeetingMemberBean observers, onSuccess for meeting actions and
 * onError for a failed list query. pageNum is the shared cursor: 1 replaces the list, and higher
 * values append.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.MeetingAdapter
import com.dordalin.module_monitor.bean.MeetingBean
import com.dordalin.module_monitor.vm.MeetingListViewModel
import com.dordalin.module_monitor.widget.MeetingStatisticsPop
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_xpopup.CommonDialogUtils
import kotlinx.android.synthetic.main.main_fragment_meeting_list.*

/**
 *
 * Description:会议列表
 *
 */
class MeetingListFragment : BaseVMFragment<MeetingListViewModel>() {

    // Page to request next. The refresh listener and every successful meeting action reset it to
    // 1, load-more raises it before requesting, and onError lowers it again when a later page
    // fails.
    private var pageNum = 1
    // Assigned only inside initEvents' emptyLayout block, so it stays null if that view is
    // missing; every use goes through ?. for that reason.
    private var mAdapter: MeetingAdapter? = null

    companion object {
        private const val IS_MY = "is_my"       //是否是我的会议

        @JvmStatic
        fun newInstance(isMy: Boolean) = MeetingListFragment().apply {
            arguments = Bundle().apply {
                putBoolean(IS_MY, isMy)
            }
        }
    }

    // Read from arguments in initEvents. It picks the adapter mode, the detail screen opened on
    // tap, the Bus channel and the list requested from the view model.
    private var isMyMeeting = false

    override fun getLayoutResId() = R.layout.main_fragment_meeting_list

    override fun initEvents() {
        // Missing arguments or a missing key both give false, which means the management list.
        isMyMeeting = arguments?.getBoolean(IS_MY, false) ?: false

        emptyLayout?.apply {
            val adapter = MeetingAdapter(arrayListOf()).apply {
                setIsMy(isMyMeeting)

                // Only the attendance-count child view reacts. Its result arrives through the
                // countMeetingMemberBean observer, which opens the statistics popup.
                setOnItemChildClickListener { adapter, view, position ->
                    val bean = adapter.data[position] as MeetingBean
                    when (view.id) {
                        R.id.tvCountAttendance -> {
                            mViewModel.countMeetingMember(bean.meetingId)
                        }
                    }
                }

                // When isMyMeeting is false the tap opens the manager screen; otherwise it opens
                // the participant screen. Either way the tapped bean is passed along.
                setOnItemClickListener { adapter, view, position ->
                    val bean = adapter.data[position] as MeetingBean
                    if (!isMyMeeting) {
                        //会议管理员操作界面
                        mContext?.let {
                            MeetingManageDetailsActivity.jump(it, bean)
                        }
                    } else {
                        //会议参会人员操作页面
                        mContext?.let {
                            MyMeetingDetailsActivity.jump(it, bean)
                        }
                    }
                }

                // Every action waits for the confirm button before calling the view model. Leave
                // and sign send the whole bean, and the others send only meetingId. Success is
                // reported in onSuccess.
                setOnMeetingClickListener(object : MeetingAdapter.OnMeetingClickListener {
                    override fun startMeeting(bean: MeetingBean) {
                        mContext?.let {
                            CommonDialogUtils.showConfirmDialog(
                                it,
                                "提示",
                                "确定要开始会议？",
                                confirmClick = {
                                    mViewModel.startMeeting(bean.meetingId)
                                })
                        }
                    }

                    override fun delayMeeting(bean: MeetingBean) {
                        mContext?.let {
                            CommonDialogUtils.showConfirmDialog(
                                it,
                                "提示",
                                "确定要延迟会议？",
                                confirmClick = {
                                    mViewModel.delayMeeting(bean.meetingId)
                                })
                        }
                    }

                    override fun cancelMeeting(bean: MeetingBean) {
                        mContext?.let {
                            CommonDialogUtils.showConfirmDialog(
                                it,
                                "提示",
                                "确定要取消会议？",
                                confirmClick = {
                                    mViewModel.cancelMeeting(bean.meetingId)
                                })
                        }
                    }

                    override fun endMeeting(bean: MeetingBean) {
                        mContext?.let {
                            CommonDialogUtils.showConfirmDialog(
                                it,
                                "提示",
                                "确定要结束会议？",
                                confirmClick = {
                                    mViewModel.endMeeting(bean.meetingId)
                                })
                        }
                    }

                    override fun stopMeeting(bean: MeetingBean) {
                        mContext?.let {
                            CommonDialogUtils.showConfirmDialog(
                                it,
                                "提示",
                                "确定要暂停会议？",
                                confirmClick = {
                                    mViewModel.stopMeeting(bean.meetingId)
                                })
                        }
                    }

                    override fun leaveMeeting(bean: MeetingBean) {
                        mContext?.let {
                            CommonDialogUtils.showConfirmDialog(
                                it,
                                "提示",
                                "确定要请假？",
                                confirmClick = {
                                    mViewModel.meetingLeave(bean)
                                })
                        }
                    }

                    override fun signMeeting(bean: MeetingBean) {
                        mContext?.let {
                            CommonDialogUtils.showConfirmDialog(
                                it,
                                "提示",
                                "确定要签到？",
                                confirmClick = {
                                    mViewModel.meetingSign(bean)
                                })
                        }
                    }
                })
            }
            // Kept in the field so requestData, the observers and onError can inspect the current
            // items.
            mAdapter = adapter
            setAdapter(adapter)

            setMode(1)

            // Retries with the current pageNum, so a failed first load asks for page 1 again.
            setErrorClickListener {
                requestData()
            }

            // Pull-to-refresh restarts at page 1 so the arriving data replaces the list. Load-more
            // advances the page so the arriving data is appended.
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    pageNum++
                    requestData()
                }
            })
        }

        // The channel name depends on the list kind, so only the matching list reacts. The event
        // payload is ignored, and the refresh view is started programmatically.
        if (isMyMeeting) {
            Bus.observe<String>("refresh_my_meeting_list", this) {
                emptyLayout?.pullToRefreshView?.autoRefresh()
            }
        } else {
            Bus.observe<String>("refresh_meeting_manage_list", this) {
                emptyLayout?.pullToRefreshView?.autoRefresh()
            }
        }

        //首次加载列表
        requestData()
    }

    private fun requestData() {
        // The full-screen loading state appears only for a first page with no items. Refreshing or
        // paging over existing items keeps them visible.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            emptyLayout?.showLoading()
        }
        // The outcome arrives asynchronously, either through the meetingList LiveData or through
        // onError with QUERY_MEETING_LIST_FAILED.
        mViewModel.meetingList(pageNum, isMyMeeting)
    }

    override fun viewModelClass() = MeetingListViewModel::class.java

    // Each listed action shows a toast and then reloads from page 1, so the rows show the statuses
    // after the change. Any other success code is ignored.
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            MeetingListViewModel.start_meeting_success -> {
                "开始会议成功".toastSuccessMiddle()
                pageNum = 1
                requestData()
            }

            MeetingListViewModel.stop_meeting_success -> {
                "暂停会议成功".toastSuccessMiddle()
                pageNum = 1
                requestData()
            }

            MeetingListViewModel.end_meeting_success -> {
                "结束会议成功".toastSuccessMiddle()
                pageNum = 1
                requestData()
            }

            MeetingListViewModel.delay_meeting_success -> {
                "延迟会议成功".toastSuccessMiddle()
                pageNum = 1
                requestData()
            }

            MeetingListViewModel.sign_meeting_success -> {
                "签到成功".toastSuccessMiddle()
                pageNum = 1
                requestData()
            }

            MeetingListViewModel.leave_meeting_success -> {
                "请假成功".toastSuccessMiddle()
                pageNum = 1
                requestData()
            }
        }
    }

    override fun observe() {
        mViewModel.apply {
            meetingList.observe(this@MeetingListFragment, {
                // On page 1 the old rows are cleared first. On later pages the new batch is added
                // after the existing rows.
                if (pageNum == 1) {
                    mAdapter?.data?.clear()
                }
                mAdapter?.addData(it)

                // The elvis binds tighter than ==, so a null adapter counts as empty and shows the
                // empty state.
                if (mAdapter?.data?.size ?: 0 == 0) {
                    emptyLayout?.showEmpty()
                } else {
                    emptyLayout?.showView()
                }
                emptyLayout?.onRefreshComplete()

                // A batch smaller than 20 is treated as the last page. For example, 20 items keep
                // load-more on, while 7 items turn it off. An empty page 1 also turns it off.
                if (it.size < 20) {
                    emptyLayout?.pullToRefreshView?.setNoMoreData(true)
                } else {
                    emptyLayout?.pullToRefreshView?.setNoMoreData(false)
                }
            })

            countMeetingMemberBean.observe(this@MeetingListFragment, {
                //显示会议人员统计
                mContext?: return@observe

                MeetingStatisticsPop(mContext!!, it).showPopView()
            })
        }
    }

    // Only the list-query failure is handled. With no items the error screen appears, and its
    // click retries through requestData. With items already shown, they stay and a toast appears.
    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            MeetingListViewModel.QUERY_MEETING_LIST_FAILED -> {
                if (mAdapter?.data?.size ?: 0 == 0) {
                    emptyLayout?.showError(errorMsg)
                } else {
                    emptyLayout?.showView()
                    // Undoes the load-more increment so the next load-more asks for the same page
                    // again. For example, if page 3 fails, pageNum drops back to 2 and the next
                    // load-more requests 3 again.
                    if (pageNum > 1) pageNum--

                    errorMsg.toastFailedMiddle()
                }
                // Ends the refresh or load-more animation in both branches so the refresh view is
                // not left spinning.
                emptyLayout?.onRefreshComplete()
            }
        }
    }

    // Adds nothing beyond the base class behaviour.
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
