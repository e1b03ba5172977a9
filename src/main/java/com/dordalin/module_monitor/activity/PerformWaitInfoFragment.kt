/*
 * Shows a paged, pull-to-refresh list of rows in an EmptyLayout, and its edit button opens one of
 * two edit screens chosen by the row's taskClass. initEvents builds the adapter and refresh
 * listeners, then requestData asks the view model for the current page. observe merges each
 * delivered page into the adapter and sets the empty, content and no-more-data states, while
 * onError handles a failed query. pageNum is the shared state: refresh resets it to 1, load-more
 * increments it, and observe and onError read it to decide between replacing and appending.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.PerformWaitInfoAdapter
import com.dordalin.module_monitor.bean.PerformWaitInfoBean
import com.dordalin.module_monitor.vm.PerformWaitInfoViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.ThreadUtils

class PerformWaitInfoFragment : BaseVMFragment<PerformWaitInfoViewModel>() {
    private var mAdapter: PerformWaitInfoAdapter? = null
    /**
     * Page last requested; 1 also tells observe to replace the list instead of appending to it.
     */
    private var pageNum = 1
    companion object {
        @JvmStatic
        fun newInstance(): PerformWaitInfoFragment {
            val fragment = PerformWaitInfoFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initEvents() {
        // If the view does not exist yet, no adapter or listeners are set up, and later null-safe
        // calls on mAdapter then do nothing.
        val emptyLayout = this@PerformWaitInfoFragment.view?.findViewById<EmptyLayout>(R.id.emptyLayout)
        emptyLayout?.let { layout ->
            val adapter = PerformWaitInfoAdapter(arrayListOf())

            adapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
                val item : PerformWaitInfoBean = baseQuickAdapter.data[position] as PerformWaitInfoBean
                when (view.id) {
                    R.id.tvEdit -> {
                        // taskClass "0" opens the group editor and "1" the personal one; any other
                        // value does nothing, and both jumps are skipped when mContext is null.
                        if (item.taskClass == "0") {
                            GroupPerformEditActivity.jump(mContext?: return@setOnItemChildClickListener, null, item)
                        } else if (item.taskClass == "1") {
                            PersonalPerformEditActivity.jump(mContext?: return@setOnItemChildClickListener, null, item)
                        }
                    }
                }
            }

            mAdapter = adapter
            layout.adapter = mAdapter

            layout.mode = 1
            // Retry asks again for the current pageNum.
            layout.setErrorClickListener {
                requestData()
            }

            layout.onRefreshListener = object : MaterialRefreshListener {

                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }

                // Advances before asking, e.g. 3 becomes 4; if that request fails, onError steps
                // it back to 3.
                override fun onRefreshLoadMore() {
                    pageNum += 1
                    requestData()
                }
            }
        }

        // Any post on this key starts the layout's automatic refresh on the UI thread; the posted
        // string itself is not read, and observe(this) ties the subscription to this fragment's
        // lifecycle.
        LiveEventBus
            .get("refresh_perform_waiting_info_list", String::class.java).observe(this) {
                ThreadUtils.runOnUiThread {
                    view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
                }
            }

        requestData()
    }

    private fun requestData() {
        // The full-screen loading view appears only for a first-page request while nothing is
        // loaded, so refresh and load-more keep existing rows visible.
        if (pageNum == 1 && mAdapter != null && mAdapter?.data?.size == 0) {
            view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.showLoading()
        }

        mViewModel.performWaitInfoList(pageNum)
    }

    override fun observe() {
        mViewModel.performWaitInfoList.observe(this) {
            //绩效考核待处理数据列表
            val size: Int

            // pageNum is read when the result arrives, so it reflects the page last requested:
            // page 1 replaces the rows, later pages append.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)

            // Counts all loaded rows, not just this page, so the empty state shows only when
            // nothing at all is loaded.
            size = if (mAdapter != null && mAdapter?.data != null) mAdapter?.data?.size!! else 0

            if (size == 0) {
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.showEmpty()
            } else {
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.showView()
            }

            view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.onRefreshComplete()

            // A page shorter than 20 rows is treated as the last one and disables further
            // load-more; e.g. 20 rows keep it on, while 7 rows or an empty later page turn it off.
            if (it.size < 20) {
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.pullToRefreshView
                    ?.setNoMoreData(true)
            } else {
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.pullToRefreshView
                    ?.setNoMoreData(false)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_perform_wait_info
    }

    override fun viewModelClass(): Class<PerformWaitInfoViewModel> {
        return PerformWaitInfoViewModel::class.java
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            PerformWaitInfoViewModel.QUERY_LIST_FAILED -> {
                // With rows already shown, a failure keeps them and only toasts. The error page
                // appears only when nothing is loaded. Other error states are ignored. A failed
                // later page is asked for again on the next load-more.
                if (pageNum > 1) pageNum -= 1
                val size : Int = if (mAdapter != null && mAdapter?.data != null) mAdapter?.data?.size!! else 0
                if (size == 0) {
                    view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.showError(errorMsg)
                } else {
                    view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.showView()
                    errorMsg.toastFailedMiddle()
                }
                // Ends the refresh or load-more spinner in both branches.
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.onRefreshComplete()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
