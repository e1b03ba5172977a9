/*
 * Shows a project's schedule list one page at a time. initEvents reads the ProBean and progress
 * text from the arguments and shows the total progress. It sets refresh to reset pageNum to 1 and
 * load-more to increase it, and each then calls requestData. pageNum is state shared by both
 * paths: requestData sends it to the view model, and observe reads it to decide whether an
 * arriving page replaces or extends the adapter list. For that reason it must still hold the
 * requested page's value when the result arrives.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import android.widget.TextView

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ExecuteScheduleAdapter
import com.dordalin.module_monitor.vm.ExecuteScheduleViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

class ExecuteScheduleFragment : BaseVMFragment<ExecuteScheduleViewModel>() {

    private var mAdapter: ExecuteScheduleAdapter? = null
    private var proBean: ProBean? = null
    /**
     * Percentage text shown as given; it is "0" when the argument is absent.
     */
    private var proSpeed = "0"
    /**
     * 1-based page index; 1 means the list is being reloaded from the start.
     */
    private var pageNum = 1

    companion object {
        const val PRO_BEAN = "pro_bean"
        const val PRO_SPEED = "pro_speed"

        @JvmStatic
        fun newInstance(proBean: ProBean) =
            ExecuteScheduleFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(PRO_BEAN, proBean)
                }
            }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_execute_schedule_fragment
    }

    override fun viewModelClass(): Class<ExecuteScheduleViewModel> {
        return ExecuteScheduleViewModel::class.java
    }

    override fun initEvents() {
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean
        proSpeed = arguments?.getString(PRO_SPEED) ?: "0"
        view?.findViewById<TextView>(R.id.tvSchedule)?.let {
            it.text = "总进度：$proSpeed%"
        }
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.let {
            mAdapter = ExecuteScheduleAdapter(ArrayList())
            it.setAdapter(mAdapter)
            it.setMode(1)
            it.setErrorClickListener { requestData() }
            it.setOnRefreshListener(object: MaterialRefreshListener {
                override fun onRefresh() {
                    // Resetting before the request makes observe clear the old rows when the first
                    // page arrives.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Advancing before the request makes observe append the arriving page, e.g.
                    // page 2 after page 1.
                    pageNum ++
                    requestData()
                }
            })
        }
        setOnClickListener(R.id.tvConfirm)
        requestData()
    }

    override fun observe() {
        mViewModel.list.observe(this) {
            // Only the first page clears the list; later pages are added after the rows already
            // shown.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            // The empty state depends on the whole list, so an empty later page still leaves
            // earlier rows visible.
            if (mAdapter?.data?.size ?: 0 == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView
                ?.setNoMoreData(true)
            // A page shorter than 20 items means there is nothing more to load
            if (it.size < 20) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView
                    ?.setNoMoreData(true)
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView
                    ?.setNoMoreData(false)
            }
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {

    }

    private fun requestData() {
        // The loading view appears only for a first-page request over an empty list, so a refresh
        // keeps the current rows on screen instead of a spinner.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.executeSchedule(proBean ?: return, pageNum)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
