/*
 * Shows a paged list of email items inside a layout that switches between loading, empty, error
 * and content views. initEvents builds the adapter and listeners, then requests the first page.
 * requestData asks the view model for the current page, and observe puts the result into the
 * adapter. pageNum is shared state: refresh sets it to 1, and load-more raises it before
 * requesting.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.EmailAdapter
import com.dordalin.module_monitor.bean.EmailBean
import com.dordalin.module_monitor.vm.EmailListViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlinx.android.synthetic.main.main_fragment_email_list.*

class EmailListFragment : BaseVMFragment<EmailListViewModel>() {
    companion object {
        @JvmStatic
        fun newInstance() = EmailListFragment().apply {
            arguments = Bundle()
        }
    }

    private var mAdapter: EmailAdapter? = null
    private var pageNum = 1

    override fun viewModelClass() = EmailListViewModel::class.java

    override fun getLayoutResId() = R.layout.main_fragment_email_list

    override fun initEvents() {
        emptyLayout?.run {
            mAdapter = EmailAdapter(arrayListOf()).apply {
                setOnItemClickListener { adapter, _, position ->
                    val bean = adapter.data[position] as EmailBean
                    // If mContext is null the handler returns here, so the item is neither opened
                    // nor marked read.
                    EmailDetailsActivity.jump(mContext ?: return@setOnItemClickListener, bean)
                    // Marks the item read only in local data, then redraws just that row with a
                    // payload.
                    bean.isRead = 1
                    mAdapter?.notifyItemChanged(position, "update_new_huifu")
                }
            }
            setAdapter(mAdapter)
            setMode(1)
            setErrorClickListener { requestData() }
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
        // A "refresh_email_list" event on the bus re-triggers the pull-to-refresh.
        Bus.observeEvent<String>("refresh_email_list", this) {
            refreshList()
        }
        requestData()
    }

    private fun requestData() {
        // The loading view appears only on the first page with an empty list, so a refresh over
        // loaded items keeps them visible.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            emptyLayout?.showLoading()
        }
        mViewModel.emailList(pageNum)
    }

    override fun observe() {
        mViewModel.emailList.observe(this) {
            // Page 1 replaces the list and later pages append.
            if (pageNum == 1) mAdapter?.data?.clear()
            mAdapter?.addData(it)
            val size = mAdapter?.data?.size ?: 0
            if (size == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            emptyLayout?.onRefreshComplete()
            emptyLayout?.pullToRefreshView?.setNoMoreData(
                true
            )
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        if (errorState == EmailListViewModel.QUERY_LIST_FAILED) {
            val size = mAdapter?.data?.size ?: 0
            // The full error view appears only when nothing is loaded; otherwise the list stays
            // and the message is shown as a toast.
            if (size == 0) {
                emptyLayout?.showError(errorMsg)
            } else {
                emptyLayout?.showView()
                errorMsg.toastFailedMiddle()
            }
        }
    }


    fun refreshList() {
        emptyLayout?.pullToRefreshView?.autoRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
