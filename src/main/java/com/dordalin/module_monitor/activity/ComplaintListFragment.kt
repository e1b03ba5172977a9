/*
 * Shows a paged list of complaints, either the user's own or the wider record list depending on a
 * boolean argument, inside a refreshable empty-state layout. Every fetch goes through requestData
 * to the view model, and results come back through the complaintList observer or through onError.
 * The pageNum field is shared by all three paths: pull-to-refresh resets it to 1, load-more
 * increments it, and a failed load-more rolls it back. Tapping a row parses the order JSON stored
 * on the complaint and opens the order details screen.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ComplaintAdapter
import com.dordalin.module_monitor.bean.ComplaintBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.vm.ComplaintListViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.GsonUtils
import kotlinx.android.synthetic.main.main_fragment_complaint_list.*

class ComplaintListFragment : BaseVMFragment<ComplaintListViewModel>() {

    // Created inside emptyLayout's apply block, so it stays null if the layout is missing and
    // later adapter calls then do nothing.
    private var mAdapter: ComplaintAdapter? = null
    // A value of 1 tells the observer to replace the rows instead of appending.
    private var pageNum = 1
    private var isMyComplaint = false

    companion object {
        private const val IS_MY = "is_my"
        @JvmStatic
        fun newInstance(isMy: Boolean) : ComplaintListFragment {
            val fragment = ComplaintListFragment()
            val args = Bundle()
            // Passing the flag through arguments keeps it available when the system recreates the
            // fragment.
            args.putBoolean(IS_MY, isMy)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initEvents() {
        // Falls back to false when no arguments were set.
        isMyComplaint = arguments?.getBoolean(IS_MY, false) ?: false
        emptyLayout?.apply {
            mAdapter = ComplaintAdapter(arrayListOf())
            mAdapter?.setOnItemClickListener { adapter, _, position ->
                val item = adapter.data[position] as ComplaintBean
                // If the stored order JSON does not parse, the tap is ignored; a missing groupType
                // becomes "1" and a missing taskId becomes an empty string.
                val orderBean = GsonUtils.fromJson(item.orderJson, OrderBean::class.java)
                orderBean ?: return@setOnItemClickListener
                OrderDetailsSubActivity.jump(
                    mContext ?: return@setOnItemClickListener,
                    orderBean.insOrderId,
                    orderBean.groupType ?: "1",
                    orderBean.taskId ?: "",
                    complaintBean = item,
                    isMyComplaint = isMyComplaint
                )
            }
            setAdapter(mAdapter)
            setMode(1)
            // The retry button on the error view repeats the request for the current pageNum.
            setErrorClickListener { requestData() }
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    pageNum ++
                    requestData()
                }
            })
        }
        // Posting this key from elsewhere reloads the list through the refresh view's auto
        // refresh.
        Bus.observe<String>("refresh_complaint_deal_list", this) {
            emptyLayout?.pullToRefreshView?.autoRefresh()
        }
        requestData()
    }

    override fun getLayoutResId() = R.layout.main_fragment_complaint_list

    private fun requestData() {
        // The full-screen loader appears only on a first-page load with no rows shown, so
        // refreshing over existing rows leaves them visible.
        if (pageNum == 1 && mAdapter?.data?.isEmpty() == true) {
            emptyLayout?.showLoading()
        }
        mViewModel.complaintList(pageNum, isMyComplaint)
    }

    override fun observe() {
        mViewModel.complaintList.observe(this) {
            // For example, on page 2 with 20 rows already shown, 15 returned rows are appended to
            // give 35.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            val size = mAdapter?.data?.size ?: 0
            if (size == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            emptyLayout?.onRefreshComplete()
            emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            // A page with fewer than 20 rows is treated as the last one: 15 rows disables
            // load-more, while exactly 20 keeps it enabled.
            if (it.size < 20) {
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            } else {
                emptyLayout?.pullToRefreshView?.setNoMoreData(false)
            }
        }
    }

    // Only failures of the list query are handled; other error states are ignored.
    override fun onError(errorState: Int, errorMsg: String) {
        when(errorState) {
            ComplaintListViewModel.QUERY_COMPLAINT_LIST_FAILED -> {
                val size = mAdapter?.data?.size ?: 0
                // With nothing on screen the error view offers a retry. Otherwise the rows stay
                // and pageNum is rolled back, so failing on page 3 sets it to 2 and the next
                // load-more asks for page 3 again.
                if (size == 0) {
                    emptyLayout?.showError(errorMsg)
                } else {
                    emptyLayout?.showView()
                    if (pageNum > 1) pageNum--
                    errorMsg.toastFailedMiddle()
                }
                // Stops the refresh or load-more spinner in both branches.
                emptyLayout?.onRefreshComplete()
            }
            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewModelClass(): Class<ComplaintListViewModel> = ComplaintListViewModel::class.java
}
