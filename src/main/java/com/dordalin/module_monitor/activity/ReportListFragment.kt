/*
 * Lists reports in the refreshable emptyLayout container and opens ReportDetailsActivity for a
 * tapped item. Pull-to-refresh sets pageNum to 1 and load-more increments it, and both then call
 * requestData, which asks the view model for the list. The emailList observer replaces the
 * adapter's rows when pageNum is 1 and appends them otherwise, then switches between the empty
 * view and the content. A failure shows a full error view only when nothing is listed yet, and a
 * toast otherwise. Listening on refresh_report_list lets the details screen trigger a refresh
 * after a deletion.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ReportAdapter
import com.dordalin.module_monitor.bean.EmailBean
import com.dordalin.module_monitor.vm.ReportListViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlinx.android.synthetic.main.main_fragment_report_list.*
import kotlin.jvm.JvmStatic

class ReportListFragment : BaseVMFragment<ReportListViewModel>() {

    private var mAdapter: ReportAdapter? = null
    /**
     * Shared by the refresh callbacks, requestData and the emailList observer; 1 means the next
     * result replaces the list rather than extending it.
     */
    private var pageNum = 1

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_report_list
    }

    override fun initEvents() {
        // emptyLayout is a synthetic view reference; if it is null, no adapter, click handler or
        // refresh listener is set up.
        emptyLayout?.run {
            mAdapter = ReportAdapter(arrayListOf())
            mAdapter?.let { adapter ->
                adapter.setOnItemClickListener { adapter, _, position ->
                    val bean = adapter.data[position] as EmailBean
                    mContext?.run {
                        ReportDetailsActivity.jump(this, bean)
                    }
                }
                setAdapter(adapter)
            }
            setMode(1)
            // A retry from the error view keeps the current pageNum.
            setErrorClickListener {
                requestData()
            }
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
        LiveEventBus.get("refresh_report_list", String::class.java).observe(this, Observer {
            this.refreshList()
        })
        requestData()
    }

    private fun requestData() {
        // The loading view appears only for the first page with no rows yet, so refreshing a
        // populated list keeps its items visible.
        if (pageNum == 1) {
            if (mAdapter?.data?.isEmpty() == true) {
                emptyLayout?.showLoading()
            }
        }
        mViewModel.reportList()
    }

    override fun observe() {
        mViewModel.emailList.observe(this) {
            // Clearing before addData makes a page-1 response replace stale rows; e.g. after a
            // deletion, the 5 old rows are dropped and the 4 returned ones are shown.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
                mAdapter?.notifyDataSetChanged()
            }
            mAdapter?.addData(it)
            if (mAdapter?.data?.size ?: 0 == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            emptyLayout?.onRefreshComplete()
            // Every response marks the refresh view as having no more data.
            emptyLayout?.pullToRefreshView?.setNoMoreData(true)
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            ReportListViewModel.QUERY_LIST_FAILED -> {
                // With no rows, the error view shows the message and offers retry; with rows
                // already listed, they stay visible and the message is toasted.
                if (mAdapter?.data?.size ?: 0 == 0) {
                    //显示错误
                    emptyLayout?.showError(errorMsg)
                } else {
                    emptyLayout?.showView()
                    errorMsg.toastFailedMiddle()
                }
                emptyLayout?.onRefreshComplete()
            }
        }
    }

    fun refreshList() {
        emptyLayout?.pullToRefreshView?.autoRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewModelClass(): Class<ReportListViewModel> {
        return ReportListViewModel::class.java
    }

    companion object {
        @JvmStatic
        fun newInstance(): ReportListFragment {
            val args = Bundle()
            val fragment = ReportListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
