/*
 * Shows a paged complaint list, either the user's own complaints or complaint records depending on
 * the boolean extra set by jump. That flag sets the title and is passed with pageNum to
 * ComplaintListViewModel.complaintList. Results come back through the observed LiveData in
 * observe, and failures come back through onError. Pull-to-refresh resets pageNum to 1, load-more
 * increments it, and a Bus event triggers an automatic refresh. Tapping a row parses the
 * complaint's stored order JSON and opens the order details screen.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ComplaintAdapter
import com.dordalin.module_monitor.bean.ComplaintBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.vm.ComplaintListViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.GsonUtils

/**
 *Describe:投诉记录
 */
class ComplaintListActivity : BaseVmActivity<ComplaintListViewModel>() {
    companion object {
        private const val IS_MY = "is_my"

        @JvmStatic
        fun jump(context: Context, isMy: Boolean) {
            val intent = Intent(context, ComplaintListActivity::class.java)
            intent.putExtra(IS_MY, isMy)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_complaint_list
    }

    override fun viewModelClass() = ComplaintListViewModel::class.java
    /**
     * Shared by requestData, observe and onError to decide whether a result replaces the list or
     * is appended to it.
     */
    private var pageNum = 1
    override fun initEvents() {
        // Must be set before the title and before the first requestData, since both read it.
        isMyComplaint = intent?.getBooleanExtra(IS_MY, false) ?: false
        findViewById<TitleBarView>(R.id.titleBar)?.also {
            if (isMyComplaint) {
                it.setTitleText("我的投诉")
            } else {
                it.setTitleText("投诉记录")
            }
        }
        findViewById<EmptyLayout>(R.id.emptyLayout)?.also { emptyLayout ->
            val complaintAdapter = ComplaintAdapter(ArrayList()).also {
                it.setOnItemClickListener { baseQuickAdapter, _, position ->
                    val complaintBean =
                        baseQuickAdapter.data[position] as ComplaintBean
                    // Rows whose order JSON cannot be parsed to an OrderBean do nothing when
                    // tapped.
                    val orderBean = GsonUtils.fromJson<OrderBean>(complaintBean.orderJson,
                        OrderBean::class.java)
                    if (orderBean != null) {
                        OrderDetailsSubActivity.jump(this,
                            orderBean.insOrderId,
                            orderBean.groupType ?: "1",
                            orderBean.taskId ?: "",
                            complaintBean = complaintBean,
                            isMyComplaint = isMyComplaint)
                    }
                }
            }
            mAdapter = complaintAdapter
            emptyLayout.adapter = complaintAdapter
            emptyLayout.mode = 1
            emptyLayout.setErrorClickListener {
                requestData()
            }
            emptyLayout.setOnRefreshListener(object : MaterialRefreshListener {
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
        // When "refresh_complaint_deal_list" is posted, the list reloads from the first page
        // through the refresh listener.
        Bus.observe<String>("refresh_complaint_deal_list", this) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
        }
        requestData()
    }

    private var mAdapter: ComplaintAdapter? = null
    private var isMyComplaint = false
    private fun requestData() {
        // The full-screen loading view appears only on a first-page request while the list is
        // empty. Refreshes of a filled list and load-more requests keep the current rows visible.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.complaintList(pageNum, isMyComplaint)
    }


    override fun observe() {
        mViewModel.complaintList.observe(this) { complaintList ->
            if (pageNum == 1) mAdapter?.data?.clear()

            mAdapter?.addData(complaintList)
            if (mAdapter?.data?.size ?: 0 == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // Fewer than 20 items means the last page was reached. For example, 15 items turn off
            // load-more, while 20 keep it on.
            if (complaintList.size < 20) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        if (errorState == ComplaintListViewModel.QUERY_COMPLAINT_LIST_FAILED) {
            // With no rows yet, the error is shown full screen, and its click listener retries.
            if (mAdapter?.data?.size ?: 0 == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                // Rolls back the failed page number so that the next load-more asks for the same
                // page again. For example, if page 3 fails, pageNum goes back to 2, and the next
                // load-more requests 3 again.
                if (pageNum > 1) pageNum--
                errorMsg.toastFailedMiddle()
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }
}
