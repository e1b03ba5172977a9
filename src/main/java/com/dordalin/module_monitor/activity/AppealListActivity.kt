/*
 * Shows a paged list of appeals, either the user's own or the ones to handle, chosen by a boolean
 * Intent extra. initEvents reads that flag, sets the title and builds the adapter. It wires
 * pull-to-refresh, load-more and error retry to requestData, which asks the view model for the
 * page in pageNum. observe applies each returned page and sets the empty, content and no-more-data
 * states, while onError undoes a failed page step. A bus event on "refresh_appeal_deal_list"
 * triggers a refresh from elsewhere.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.AppealDealAdapter
import com.dordalin.module_monitor.bean.AppealBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.vm.AppealListViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.GsonUtils

class AppealListActivity : BaseVmActivity<AppealListViewModel>() {

    /**
     * Read once in initEvents; it picks the title and the query, and is passed on to the detail
     * screen.
     */
    private var isMyAppeal: Boolean = false
    /**
     * Page counter starting at 1, shared by the listeners, observe and onError; observe treats
     * page 1 as "replace", so it must match the request in flight.
     */
    private var pageNum = 1
    private var mAdapter: AppealDealAdapter? = null

    companion object {
        private const val IS_MY = "is_my"
        @JvmStatic
        fun jump(context: Context, isMy: Boolean) {
            context.startActivity(Intent(context, AppealListActivity::class.java).apply {
                putExtra(IS_MY, isMy)
            })
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_appeal_deal
    }

    override fun viewModelClass(): Class<AppealListViewModel> {
        return AppealListViewModel::class.java
    }

    override fun initEvents() {
        // A missing extra or a null intent both mean false.
        isMyAppeal = intent?.getBooleanExtra(IS_MY, false) ?: false

        findViewById<TitleBarView>(R.id.titleBar)?.apply {
            if (isMyAppeal) {
                setTitleText("我的申诉")
            } else {
                setTitleText("申诉处理")
            }
        }

        findViewById<EmptyLayout>(R.id.emptyLayout)?.also {
            mAdapter = AppealDealAdapter(arrayListOf())
            // If orderJson does not parse to an OrderBean the click does nothing; a missing
            // groupType becomes "1" and a missing taskId becomes "".
            mAdapter?.setOnItemClickListener { quickAdapter, _, position ->
                val mData = quickAdapter.data[position] as AppealBean
                val orderInfo = GsonUtils.fromJson(mData.orderJson, OrderBean::class.java)
                if (null != orderInfo) {
                    OrderDetailsSubActivity.jump(
                        this,
                        orderInfo.insOrderId,
                        orderInfo.groupType ?: "1",
                        orderInfo.taskId ?: "",
                        "",
                        arrayListOf(),
                        null,
                        mData,
                        isMyAppeal = isMyAppeal,
                    )
                }
            }
            it.adapter = mAdapter
            it.setMode(1)
            // Retry from the error view re-requests the current pageNum rather than resetting it.
            it.setErrorClickListener {
                requestData()
            }
            it.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Resetting to page 1 makes observe clear the old rows before adding the fresh
                    // ones.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Incremented before the request; onError steps it back if the load fails.
                    pageNum += 1
                    requestData()
                }
            })
        }
        // Any String posted on this key, whatever its value, asks the refresh view to refresh; it
        // is observed with this activity as lifecycle owner.
        LiveEventBus.get("refresh_appeal_deal_list", String::class.java).observe(this) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.also {
                it.pullToRefreshView?.autoRefresh()
            }
        }

        requestData()
    }

    private fun requestData() {
        // The full-screen loading state appears only for a first page on an empty list; a refresh
        // over existing rows keeps them visible.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.appealList(pageNum, isMyAppeal)
    }

    override fun observe() {
        mViewModel.appealList.observe(this) {
            // For example, a 20-item page 1 replaces the list; a load-more page 2 with 7 items
            // appends for 27 rows and ends paging.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            if ((mAdapter?.data?.size ?: 0) == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            // A page with fewer than 20 items is the last one
            if (it.size < 20) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Errors with any other state are ignored here.
        if (errorState == AppealListViewModel.QUERY_APPEAL_LIST_FAILED) {
            // A failed load-more of page 3 returns pageNum to 2, so the next load-more asks for
            // page 3 again; page 1 never drops below 1.
            if (pageNum > 1) {
                pageNum -= 1
            }
            // With no rows, the error view carries the message and offers retry; with rows, they
            // stay and a toast reports the failure.
            if ((mAdapter?.data?.size ?: 0) == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                errorMsg.toastFailedMiddle()
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }

}
