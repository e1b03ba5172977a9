/*
 * Shows a list of plan tasks for the search type given in the arguments, defaulting to
 * "todayWaitMe". initEvents builds the adapter inside emptyLayout, wires error-retry, refresh and
 * load-more to requestData, and then requests at once. pageNum changes on refresh and load-more,
 * but only searchType reaches the view model. The page number only decides whether results replace
 * or append. observe toggles the empty and content views and passes the emitted count to a hosting
 * ScoreDetailsListActivity.
 */
package com.dordalin.module_monitor.fragment

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ScoreDetailsListActivity
import com.dordalin.module_monitor.adapter.PlanTaskAdapter
import com.dordalin.module_monitor.vm.PlanTaskViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlinx.android.synthetic.main.main_plan_task_fragment.*

class PlanTaskFragment : BaseVMFragment<PlanTaskViewModel>() {

    override fun viewModelClass() = PlanTaskViewModel::class.java

    companion object {
        const val SEARCH_TYPE = "search_type"
    }

    private var mAdapter: PlanTaskAdapter? = null
    private var pageNum = 1
    private var searchType = "todayWaitMe"

    override fun initEvents() {
        searchType = arguments?.getString(SEARCH_TYPE) ?: "todayWaitMe"
        emptyLayout?.let {
            mAdapter = PlanTaskAdapter(ArrayList())
            // Item clicks are registered but do nothing.
            mAdapter!!.setOnItemClickListener { _, _, _ ->
            }
            it.setAdapter(mAdapter!!)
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
                    pageNum++
                    requestData()
                }
            })
        }
        requestData()
    }

    private fun requestData() {
        // The loading view appears only for the first page with an empty adapter, so a
        // pull-refresh keeps existing rows on screen.
        if (pageNum == 1) {
            if (mAdapter != null && mAdapter?.data?.size == 0) {
                emptyLayout?.showLoading()
            }
        }
        mViewModel.planList(searchType)
    }

    override fun observe() {
        // The count sent to the host activity is the size of this emission, not the adapter's
        // total after appending.
        mViewModel.planTaskList.observe(this) {
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            if ((mAdapter?.data?.size ?: 0) == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            emptyLayout?.onRefreshComplete()
            // Every response marks the list as having no more data, whichever page was loaded.
            emptyLayout?.getPullToRefreshView()?.setNoMoreData(true)
            (mContext as? ScoreDetailsListActivity)?.setPlanTaskNumber(it.size)
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only the planList failure state is handled: the full error view appears when nothing is
        // shown, otherwise a toast, and the refresh indicator is stopped in both cases.
        if (errorState == PlanTaskViewModel.query_plan_list_failed) {
            if (mAdapter != null && mAdapter?.data?.size == 0) {
                emptyLayout?.showError(errorMsg)
            } else {
                errorMsg.toastFailedMiddle()
            }
            emptyLayout?.onRefreshComplete()
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
    }

    override fun getLayoutResId() = R.layout.main_plan_task_fragment

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
