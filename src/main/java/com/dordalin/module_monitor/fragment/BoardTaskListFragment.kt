/*
 * Shows a paged, pull-to-refreshable list of board tasks for one `type` taken from the fragment
 * arguments, plus a score line for the same type. `initEvents` builds the adapter and refresh
 * listeners, and `lazyLoadData` and the refresh callbacks go through `requestData` to
 * `mViewModel.boardTaskList`. The observed list result clears or appends rows depending on
 * `pageNum`, which is shared state between the request side and the result side. Row actions call
 * the view model after a confirmation dialog, and `onSuccess` then toasts and asks the refresh
 * view to refresh again. `onError` undoes a failed page advance.
 */
package com.dordalin.module_monitor.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AddOrEditBoardTaskActivity
import com.dordalin.module_monitor.activity.BoardTaskDetailsActivity
import com.dordalin.module_monitor.activity.SubmitBoardTaskActivity
import com.dordalin.module_monitor.adapter.BoardTaskListAdapter
import com.dordalin.module_monitor.bean.BoardTaskListBean
import com.dordalin.module_monitor.vm.BoardTaskListViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import kotlinx.android.synthetic.main.main_board_task_list_fragment.*

class BoardTaskListFragment : BaseVMFragment<BoardTaskListViewModel>() {
    override fun getLayoutResId(): Int = R.layout.main_board_task_list_fragment

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewModelClass(): Class<BoardTaskListViewModel> {
        return BoardTaskListViewModel::class.java
    }

    // `type` defaults to 1 and is replaced from the arguments in `initEvents`. It is sent with
    // every list and score request.
    private var type = 1
    // The page is 1-based: it is set to 1 on pull-down, incremented on load-more, and stepped back
    // when a query fails.
    private var pageNum = 1
    private var mAdapter: BoardTaskListAdapter? = null

    override fun initEvents() {
        // With no arguments, or no stored value, this falls back to 1.
        type = arguments?.getInt(TYPE, 1) ?: 1
        emptyLayout?.let {
            it.pullToRefreshView?.run {
                isNestedScrollingEnabled = false

            }
            // The adapter starts empty and rows arrive only through the `boardTaskList` observer.
            // Each callback returns without action when `mContext` is null.
            mAdapter = BoardTaskListAdapter(ArrayList(), object : BoardTaskListAdapter.OnClickOperationListener {
                override fun onEditTask(item: BoardTaskListBean) {
                    AddOrEditBoardTaskActivity.jump(mContext ?: return, item)
                }

                override fun onDeleteTask(item: BoardTaskListBean) {
                    CommonDialogUtils.showConfirmDialog(mContext ?: return, "提示", "确定要删除该任务？", confirm = {
                        mViewModel.deleteBoardTask(item)
                    })
                }

                override fun onEndTask(item: BoardTaskListBean) {
                    CommonDialogUtils.showConfirmDialog(mContext ?: return, "提示", "确定要终止该任务？", confirm = {
                        mViewModel.terminateBoardTask(item)
                    })
                }

                override fun onRecTask(item: BoardTaskListBean) {
                    CommonDialogUtils.showConfirmDialog(mContext ?: return, "提示", "确定要领取该任务？", confirm = {
                        mViewModel.recBoardTask(item)
                    })
                }

                override fun onCompleteTask(item: BoardTaskListBean) {
                    SubmitBoardTaskActivity.jump(mContext ?: return, item)
                }

                override fun onPassTask(item: BoardTaskListBean) {
                    // Pass and `onBohuiTask` share `checkBoardTask` and differ only by "1" or "2";
                    // `onSuccess` picks its toast by comparing `successMsg` with those same two
                    // values.
                    CommonDialogUtils.showConfirmDialog(mContext ?: return, "提示", "确定要通过该任务？", confirm = {
                        mViewModel.checkBoardTask(item, "1")
                    })
                }

                override fun onBohuiTask(item: BoardTaskListBean) {
                    CommonDialogUtils.showConfirmDialog(mContext ?: return, "提示", "确定要驳回该任务？", confirm = {
                        mViewModel.checkBoardTask(item, "2")
                    })
                }

            })

            mAdapter?.setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as BoardTaskListBean
                BoardTaskDetailsActivity.jump(mContext ?: return@setOnItemClickListener, bean)
            }
            it.setAdapter(mAdapter)
            // Retrying from the error state reuses the current `pageNum` rather than resetting it.
            it.setErrorClickListener {
                requestData()
            }
            it.setMode(1)
            it.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // The page is advanced before the request, and `onError` takes it back if the
                    // request fails.
                    pageNum += 1
                    requestData()
                }

            })

        }
        // Any post on this key triggers an auto refresh; the String payload is ignored. The
        // observer is tied to this fragment's lifecycle.
        LiveEventBus.get("refresh_board_task_list", String::class.java).observe(this, Observer {
            emptyLayout?.pullToRefreshView?.autoRefresh()
        })

    }

    override fun lazyLoadData() {
        requestData()
    }

    fun requestData() {
        // The full loading view appears only for a first page with nothing shown yet, so a refresh
        // over existing rows keeps them visible.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            emptyLayout?.showLoading()
        }
        mViewModel.boardTaskList(pageNum, type)
    }

    override fun observe() {
        mViewModel.run {
            boardTaskList.observe(this@BoardTaskListFragment) {
                // Page 1 replaces the rows and later pages append. For example, page 1 with 20
                // items gives 20 rows, then page 2 with 7 items gives 27 rows.
                if (pageNum == 1) {
                    mAdapter?.data?.clear()
                }
                mAdapter?.addData(it)
                if (mAdapter?.data?.size == 0) {
                    emptyLayout?.showEmpty()
                } else {
                    emptyLayout?.showView()
                }

                // A short page means there is nothing more to load
                if (it.size < 20) {
                    // If a page holds exactly 20 items, load-more stays enabled; the next page may
                    // then return 0 items, which leaves the rows unchanged and only now sets
                    // no-more-data.
                    emptyLayout?.pullToRefreshView?.setNoMoreData(true)
                } else {
                    emptyLayout?.pullToRefreshView?.setNoMoreData(false)
                }
                emptyLayout?.onRefreshComplete()
            }

            boardTaskScoreBean.observe(this@BoardTaskListFragment) {
                tvScore?.text = "积分${it.deptTaskScore}        我的积分${it.myTaskScore}"
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.e("---------onResume()-----------")
        // The score is requested on every resume, not only on first load, so it follows changes
        // made in other screens.
        mViewModel.getReportInfoByQo(type)
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            BoardTaskListViewModel.REC_BOARD_TASK_SUCCESS -> {
                "领取任务成功".toastSuccessMiddle()
                emptyLayout?.pullToRefreshView?.autoRefresh()
            }
            BoardTaskListViewModel.CHECK_RESULT_SUCCESS -> {
                // Any other `successMsg` shows no toast, but the list still refreshes.
                if (successMsg == "1") {
                    "通过任务成功".toastSuccessMiddle()
                } else if (successMsg == "2") {
                    "驳回任务成功".toastSuccessMiddle()
                }
                emptyLayout?.pullToRefreshView?.autoRefresh()
            }
            BoardTaskListViewModel.TERMINATE_BOARD_TASK_SUCCESS -> {
                "终止任务成功".toastSuccessMiddle()
                emptyLayout?.pullToRefreshView?.autoRefresh()
            }
            BoardTaskListViewModel.DELETE_BOARD_TASK_SUCCESS -> {
                "删除任务成功".toastSuccessMiddle()
                emptyLayout?.pullToRefreshView?.autoRefresh()
            }
            else -> {}
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            // `QUERY_FAILED` is the only error state handled here; the error view replaces the
            // list only when it is empty, and otherwise a toast keeps the loaded rows.
            BoardTaskListViewModel.QUERY_FAILED -> {
                if (mAdapter?.data?.size == 0) {
                    emptyLayout?.showError(errorMsg)
                } else {
                    errorMsg.toastFailedMiddle()
                }
                if (pageNum > 1) {
                    // For example, if load-more moves from 2 to 3 and fails, this restores 2 so
                    // the next load-more asks for page 3 again. Page 1 is never lowered.
                    pageNum -= 1
                }
                // Stops the refresh or load-more indicator in both branches.
                emptyLayout?.onRefreshComplete()
            }
            else -> {}
        }
    }

    companion object {
        private const val TYPE = "type"
        /**
         * `newInstance` stores `type` in the arguments Bundle so that `initEvents` reads the same
         * value after the framework recreates the fragment.
         */
        @JvmStatic
        fun newInstance(type: Int) =
                BoardTaskListFragment().apply {
                    arguments = Bundle().apply {
                        putInt(TYPE, type)
                    }
                }
    }
}
